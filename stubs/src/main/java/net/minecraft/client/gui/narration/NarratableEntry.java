// Stand-in for the game's narratable element: something that narrates into an output.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    void updateNarration(NarrationElementOutput output);
}
