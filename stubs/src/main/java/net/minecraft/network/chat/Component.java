// Stand-in for the game's text component: plain text; a translatable one shows its key (there is no language file).
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key);
    }

    static Component nullToEmpty(String text) {
        return literal(text == null ? "" : text);
    }
}
