// Stand-in for the game's container menu: the slots of an open container, then the 36 player slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;

    /** Lays out containerSlots slots in rows of 9 from (8, 18), then the player's 27 + 9 slots below them. */
    protected AbstractContainerMenu(int containerId, int containerSlots) {
        this.containerId = containerId;
        int rows = (containerSlots + 8) / 9;
        for (int i = 0; i < containerSlots; i++) {
            slots.add(new Slot(i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        int top = 18 + rows * 18 + 13;
        for (int i = 0; i < 36; i++) {
            slots.add(new Slot(containerSlots + i, 8 + i % 9 * 18, i < 27 ? top + i / 9 * 18 : top + 58));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Puts the items into the slots in order, as a container contents packet does. */
    public void setAll(List<ItemStack> items) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            slots.get(i).set(items.get(i));
        }
    }
}
