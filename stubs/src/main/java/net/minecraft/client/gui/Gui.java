// Stand-in for the game's GUI: holds the open screen and the toasts, draws each frame (HUD or screen, then toasts) and hands the host's input to the screen.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Gui {
    private static final long DOUBLE_CLICK_MS = 250;

    /** The scaled GUI size. */
    public int width = 427;
    public int height = 240;
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;
    private Component title;
    private Component subtitle;
    private long lastClickAt;
    private int lastClickButton = -1;

    public Gui() {
    }

    public Screen screen() {
        return screen;
    }

    /** Closes the open screen (removed) and opens the given one (sized, then init); null closes. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = null;
        if (old != null) {
            old.removed();
        }
        screen = next;
        if (next != null) {
            next.init(width, height);
        }
    }

    public ToastManager toastManager() {
        return toastManager;
    }

    /** Shows a title (the server's title packet); recorded, not drawn. */
    public void setTitle(Component title) {
        this.title = title;
    }

    public void setSubtitle(Component subtitle) {
        this.subtitle = subtitle;
    }

    public Component title() {
        return title;
    }

    public Component subtitle() {
        return subtitle;
    }

    /** Called by the game's loop once per frame. */
    public void extractFrame(GuiGraphicsExtractor g, DeltaTracker delta, int mouseX, int mouseY) {
        Screen current = screen;
        if (current == null) {
            HudElementRegistry.extractAll(g, delta);
        } else {
            current.extractRenderState(g, mouseX, mouseY, 0);
            g.extractDeferredTooltip();
        }
        toastManager.extractRenderState(g);
    }

    // --- input from the host: each returns whether the open screen handled it ---

    public boolean mouseClicked(double x, double y, int button) {
        long now = System.currentTimeMillis();
        boolean doubleClick = button == lastClickButton && now - lastClickAt < DOUBLE_CLICK_MS;
        lastClickAt = now;
        lastClickButton = button;
        if (screen == null) {
            return false;
        }
        screen.mouseMoved(x, y);
        return screen.mouseClicked(new MouseButtonEvent(x, y, button), doubleClick);
    }

    public boolean mouseReleased(double x, double y, int button) {
        return screen != null && screen.mouseReleased(new MouseButtonEvent(x, y, button));
    }

    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        if (screen == null) {
            return false;
        }
        screen.mouseMoved(x, y);
        return screen.mouseDragged(new MouseButtonEvent(x, y, button), dx, dy);
    }

    public boolean keyPressed(int key) {
        return screen != null && screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    public boolean charTyped(char c) {
        return screen != null && screen.charTyped(c);
    }
}
