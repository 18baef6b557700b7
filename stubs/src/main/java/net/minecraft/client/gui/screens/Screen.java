// Stand-in for the game's screen: a titled view whose widgets are drawn over its background and get clicks, scrolls, keys and typed characters.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    /** The added widgets, in drawing and click order. */
    protected final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Sizes the screen and builds its widgets; the Gui calls it when the screen is opened. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        renderables.clear();
        setFocused(null);
    }

    public <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return Collections.unmodifiableList(renderables);
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractBackground(g, mouseX, mouseY, delta);
        for (AbstractWidget widget : List.copyOf(renderables)) {
            widget.extractRenderState(g, mouseX, mouseY, delta);
        }
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(renderables)) {
            if (widget.mouseClicked(event, doubleClick)) {
                // The click may have rebuilt the widgets; only a widget still on the screen keeps focus.
                setFocused(renderables.contains(widget) ? widget : null);
                dragging = event.button() == 0;
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        boolean wasDragging = dragging;
        dragging = false;
        return wasDragging && focused != null && focused.mouseReleased(event);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return dragging && focused != null && focused.mouseDragged(event, dx, dy);
    }

    /** Goes to the first widget under the pointer that takes the scroll. */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (AbstractWidget widget : List.copyOf(renderables)) {
            if (widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        // The focused widget sees every key first, Escape included; the game's screen checks
        // Escape (if shouldCloseOnEsc allows) before the focused widget, and also moves focus with
        // Tab and the arrow keys, which this stub does not.
        if (focused != null && focused.keyPressed(event)) {
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    /** Called when the screen is replaced or closed. */
    public void removed() {
    }

    public void onClose() {
        Minecraft.getInstance().gui.setScreen(null);
    }
}
