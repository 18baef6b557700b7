/*
 * A fixed-size 170 by 30 notification card that vanilla's toast manager shows and then dismisses.
 * show builds one and hands it to the manager. The manager then calls update, which compares the
 * time shown so far against a limit scaled by the player's setting, and extractRenderState, which
 * paints the card. The error flag only switches the accent colours.
 */
package me.lorrinix.stockmanager.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;

/**
 * A corner notification shown through vanilla's toast manager. Fire-and-forget: it hides itself
 * once its display time has passed.
 */
public class StockToast implements Toast {
    private static final long DISPLAY_MS = 4000;
    private static final int WIDTH = 170;
    private static final int HEIGHT = 30;

    private final String title;
    private final String detail;
    private final boolean error;
    /**
     * Starts as SHOW; update recomputes it each time the manager calls it.
     */
    private Visibility visibility = Visibility.SHOW;

    private StockToast(String title, String detail, boolean error) {
        this.title = title;
        this.detail = detail;
        this.error = error;
    }

    /** Posts a toast. */
    public static void show(String title, String detail, boolean error) {
        Minecraft.getInstance().gui.toastManager().addToast(new StockToast(title, detail, error));
    }

    @Override
    public Visibility getWantedVisibility() {
        return visibility;
    }

    @Override
    public void update(ToastManager manager, long visibleTime) {
        // visibleTime is in milliseconds. With a multiplier of 2 the limit becomes 8000 ms, after
        // which the toast asks to hide.
        double limit = DISPLAY_MS * manager.getNotificationDisplayTimeMultiplier();
        visibility = visibleTime >= limit ? Visibility.HIDE : Visibility.SHOW;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, Font font, long visibleTime) {
        Theme.box(g, 0, 0, WIDTH, HEIGHT, 0xFF0D1017, 0xFF1E2638);
        // A 2 px stripe down the left edge, red for errors and amber otherwise; the title uses the
        // same choice.
        g.fill(0, 0, 2, HEIGHT, error ? 0xFFF87171 : 0xFFD97706);
        g.text(font, title, 8, 6, error ? 0xFFF87171 : 0xFFF59E0B, false);
        // The detail is cut to 156 px so it stays inside the 170 px card after the 8 px left
        // padding.
        g.text(font, font.plainSubstrByWidth(detail, WIDTH - 14), 8, 17, 0xFF9CA3AF, false);
    }

    @Override
    public int width() {
        return WIDTH;
    }

    @Override
    public int height() {
        return HEIGHT;
    }
}
