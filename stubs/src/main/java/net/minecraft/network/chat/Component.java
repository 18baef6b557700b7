// Stand-in for the game's text component: plain text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static Component nullToEmpty(String text) {
        return literal(text == null ? "" : text);
    }
}
