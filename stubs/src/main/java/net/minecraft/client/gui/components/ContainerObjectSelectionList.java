// Stand-in for the game's list of rows that hold their own widgets; each row lists its children and narratables.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractSelectionList<E> {
    public abstract static class Entry<E extends Entry<E>> extends AbstractSelectionList.Entry<E> {
        public abstract List<? extends NarratableEntry> narratables();

        public abstract List<? extends GuiEventListener> children();

        @Override
        public void updateNarration(NarrationElementOutput output) {
            // Every child is narrated here; the game picks just one child to narrate.
            for (NarratableEntry narratable : narratables()) {
                narratable.updateNarration(output);
            }
        }
    }

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }
}
