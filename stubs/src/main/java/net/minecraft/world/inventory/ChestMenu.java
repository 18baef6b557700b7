// Stand-in for the game's chest menu: a container of rows of 9 slots (chests and barrels).
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, int containerSlots) {
        super(containerId, containerSlots);
    }
}
