// Stand-in for the game's widget text drawer: takes a label and the box to centre it in.
package net.minecraft.client.gui;

public interface ActiveTextCollector {
    void accept(String message, int x1, int y1, int x2, int y2, int argb);
}
