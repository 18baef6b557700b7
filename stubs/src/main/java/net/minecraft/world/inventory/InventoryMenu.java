// Stand-in for the game's player inventory menu (container id 0, the 36 player slots).
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(0, 0);
    }
}
