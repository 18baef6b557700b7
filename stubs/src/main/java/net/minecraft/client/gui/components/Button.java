// Stand-in for the game's button: a press runs its OnPress; Plain draws the default box and centred label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public abstract class Button extends AbstractButton {
    public interface OnPress {
        void onPress(Button button);
    }

    /** Builds the narration from the default one (the message). */
    public interface CreateNarration {
        String createNarrationMessage(String defaultNarration);
    }

    public static final CreateNarration DEFAULT_NARRATION = defaultNarration -> defaultNarration;

    protected final OnPress onPress;
    protected final CreateNarration createNarration;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onPress(InputWithModifiers input) {
        onPress.onPress(this);
    }

    /** The box: lighter while hovered or focused, dark while inactive. */
    protected void extractDefaultSprite(GuiGraphicsExtractor g) {
        // Flat colour fills stand for the game's button sprites for the normal, highlighted and
        // disabled states.
        int color = !this.active ? 0xFF2A2A2A : (isHoveredOrFocused() ? 0xFF8080A0 : 0xFF6C6C6C);
        g.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), color);
    }

    protected void extractDefaultLabel(ActiveTextCollector text) {
        text.accept(getMessage().getString(), getX(), getY(), getX() + getWidth(), getY() + getHeight(),
                this.active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(createNarration.createNarrationMessage(getMessage().getString()));
    }

    /** The plain button the builder makes. */
    public static class Plain extends Button {
        public Plain(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
            super(x, y, width, height, message, onPress, createNarration);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
            extractDefaultSprite(g);
            extractDefaultLabel(g.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE));
        }
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            // The game's builder also takes a tooltip and a narration; this stub always uses the
            // default narration.
            return new Plain(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }
    }
}
