/*
 * Maps a stock ratio to an ARGB colour by sweeping the hue from red at 0 to green at 1, at full
 * saturation and value, through a standard HSV-to-RGB conversion.
 */
package me.lorrinix.stockmanager.client.utils;

public class Color {
    public static int stockColor(float ratio) {
        final int alpha = 127;

        // Exactly zero is returned as black with alpha 190 (127 × 1.5, truncated), darker than the
        // 127 used for every other ratio.
        if (ratio == 0.f) {
            return ((int) (alpha * 1.5f)) << 24;
        }

        ratio = Math.max(0, Math.min(1, ratio));

        // Example: ratio 0.5 gives hue 60, which hsvToRgb turns into 0xFFFF00, so the result is
        // 0x7FFFFF00.
        float h = 120f * ratio;
        float s = 1f;
        float v = 1f;

        int rgb = hsvToRgb(h, s, v);
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }

    private static int hsvToRgb(float h, float s, float v) {
        float c = v * s;
        float hh = (h / 60f) % 6;
        float x = c * (1 - Math.abs((hh % 2) - 1));
        float r1 = 0, g1 = 0, b1 = 0;
        if (0 <= hh && hh < 1) { r1 = c; g1 = x; b1 = 0; }
        else if (1 <= hh && hh < 2) { r1 = x; g1 = c; b1 = 0; }
        else if (2 <= hh && hh < 3) { r1 = 0; g1 = c; b1 = x; }
        else if (3 <= hh && hh < 4) { r1 = 0; g1 = x; b1 = c; }
        else if (4 <= hh && hh < 5) { r1 = x; g1 = 0; b1 = c; }
        else if (5 <= hh && hh < 6) { r1 = c; g1 = 0; b1 = x; }
        float m = v - c;
        int r = (int) ((r1 + m) * 255);
        int g = (int) ((g1 + m) * 255);
        int b = (int) ((b1 + m) * 255);
        return (r << 16) | (g << 8) | b;
    }
}
