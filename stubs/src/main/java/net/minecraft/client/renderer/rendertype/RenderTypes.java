// Stand-in for the game's render types.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderType;

public final class RenderTypes {
    /**
     * Names only, without the game's drawing state.
     */
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType DEBUG_FILLED_BOX = new RenderType("debug_filled_box");

    private RenderTypes() {
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }
}
