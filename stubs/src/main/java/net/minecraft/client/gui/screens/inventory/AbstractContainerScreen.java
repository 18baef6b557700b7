// Stand-in for the game's container screen: a menu's slots drawn one by one in a centred 176x166 image, tracking the hovered slot.
package net.minecraft.client.gui.screens.inventory;

import org.joml.Matrix3x2fStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int SLOT_SIZE = 16;

    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    /** The slot under the mouse, or null. */
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractBackground(g, mouseX, mouseY, delta);
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        mouseMoved(mouseX, mouseY);
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(leftPos, topPos);
        // Only the slots' items are drawn here; the game's screen also draws the title and
        // inventory labels, the hover highlight, the carried item and tooltips.
        for (Slot slot : menu.slots) {
            extractSlot(g, slot, mouseX, mouseY);
        }
        pose.popMatrix();
    }

    /** Draws one slot's item in container-local coordinates. */
    protected void extractSlot(GuiGraphicsExtractor g, Slot slot, int mouseX, int mouseY) {
        if (slot.hasItem()) {
            g.fakeItem(slot.getItem(), slot.x, slot.y);
        }
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        hoveredSlot = findSlot(mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        Slot slot = findSlot(event.x(), event.y());
        // A click outside every slot is not handled here; in the game, a click outside the image
        // drops the carried item.
        if (slot == null) {
            return false;
        }
        slotClicked(slot, menu.slots.indexOf(slot), event.button());
        return true;
    }

    /** Called for a click on a slot; the stand-in has no server to tell. */
    protected void slotClicked(Slot slot, int slotId, int button) {
    }

    /** Closing a container screen closes the player's container, which also closes the screen. */
    @Override
    public void onClose() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.closeContainer();
        } else {
            super.onClose();
        }
    }

    private Slot findSlot(double mouseX, double mouseY) {
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        for (Slot slot : menu.slots) {
            if (x >= slot.x && x < slot.x + SLOT_SIZE && y >= slot.y && y < slot.y + SLOT_SIZE) {
                return slot;
            }
        }
        return null;
    }
}
