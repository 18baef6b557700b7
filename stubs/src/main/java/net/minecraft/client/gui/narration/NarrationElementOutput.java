// Stand-in for the game's narration output: collects the text a widget narrates.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
    void add(String text);
}
