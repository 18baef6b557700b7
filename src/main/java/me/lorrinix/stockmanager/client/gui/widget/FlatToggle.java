/*
 * An on/off switch of fixed size that flips its state on each press and reports the new state to a
 * callback. Drawing reads the same flag to choose the colours and which end the knob sits at.
 */
package me.lorrinix.stockmanager.client.gui.widget;

import java.util.function.Consumer;

import me.lorrinix.stockmanager.client.gui.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** A flush two-state sliding toggle. */
public class FlatToggle extends AbstractButton {
    public static final int WIDTH = 22;
    public static final int HEIGHT = 12;

    private final Consumer<Boolean> onChange;
    private boolean on;

    public FlatToggle(int x, int y, Component name, boolean initialOn, Consumer<Boolean> onChange) {
        super(x, y, WIDTH, HEIGHT, name);
        this.on = initialOn;
        this.onChange = onChange;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Flips first, so the callback receives the new state.
        on = !on;
        onChange.accept(on);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int x = getX();
        int y = getY();
        boolean hot = isHoveredOrFocused();

        // When on, the fill is a translucent accent with an accent border. When off, only the
        // border changes, lightening on hover.
        Theme.box(g, x, y, WIDTH, HEIGHT,
                on ? 0x26D97706 : 0xFF1F2937,
                on ? 0xFFD97706 : (hot ? 0xFF9CA3AF : 0xFF1E2638));

        // Knob slides to whichever end matches the state.
        int knob = HEIGHT - 4;
        // The knob is 8 px square: off, it sits at x + 2; on, at x + 12, leaving 2 px to either
        // edge.
        int knobX = on ? x + WIDTH - knob - 2 : x + 2;
        g.fill(knobX, y + 2, knobX + knob, y + HEIGHT - 2, on ? 0xFFF59E0B : 0xFF64748B);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        this.defaultButtonNarrationText(narration);
    }
}
