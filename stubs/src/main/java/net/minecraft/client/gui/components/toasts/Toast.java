// Stand-in for the game's toast: a corner notification updated and drawn each frame until it asks to be hidden.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
    enum Visibility {
        SHOW,
        HIDE
    }

    Visibility getWantedVisibility();

    /** Called each frame before drawing, with the milliseconds the toast has been shown. */
    void update(ToastManager manager, long visibleTime);

    /** Draws the toast at the origin. */
    void extractRenderState(GuiGraphicsExtractor g, Font font, long visibleTime);

    int width();

    int height();
}
