// Stand-in for the game's font: measures text at 6 px per character, `§x` colour codes taking no room.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public Font() {
    }

    public int width(String text) {
        return plainWidth(text, text.length());
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest prefix of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length()) {
            int next = text.charAt(end) == '\u00a7' ? Math.min(end + 2, text.length()) : end + 1;
            if (plainWidth(text, next) > maxWidth) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }

    private static int plainWidth(String text, int end) {
        int width = 0;
        for (int i = 0; i < end; i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }
}
