// Stand-in for the game's mutable text component: plain text with a colour.
package net.minecraft.network.chat;

public final class MutableComponent implements Component {
    private final String text;
    private int color = -1;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withColor(int color) {
        this.color = color;
        return this;
    }

    public int color() {
        return color;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
