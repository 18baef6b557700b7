// Stand-in for the game's math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** Wraps an angle to [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }
}
