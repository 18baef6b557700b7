package me.lorrinix.stockmanager.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Drawing helpers shared by the panel screens, the HUD card, the toasts and the flat widgets.
 */
public final class Theme {
    private Theme() {
    }

    /**
     * A filled rectangle with a 1 px border.
     */
    public static void box(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill, int border) {
        g.fill(x, y, x + w, y + h, border);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    /**
     * A 1 px horizontal line from x1 to x2 at y.
     */
    public static void hLine(GuiGraphicsExtractor g, int x1, int x2, int y, int color) {
        g.fill(x1, y, x2, y + 1, color);
    }
}
