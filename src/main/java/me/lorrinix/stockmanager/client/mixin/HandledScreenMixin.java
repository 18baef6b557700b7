/*
 * Adds stock badges to container screens. After each slot is drawn, a small colored square from
 * StockBadges is painted at the slot's corner with a percentage beside it, and it is outlined when
 * its item matches the item ShopGuide is tracking. A left click on a badge toggles ShopGuide for
 * that item and consumes the click. Both paths ask StockBadges.badgeFor about the slot's stack, so
 * only stacks that get a badge are drawn or clickable.
 */
package me.lorrinix.stockmanager.client.mixin;

import me.lorrinix.stockmanager.client.shop.ShopGuide;
import me.lorrinix.stockmanager.client.utils.StockBadges;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.inventory.Slot;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class HandledScreenMixin {

    /**
     * These shadowed screen fields give the hovered slot and the screen's top-left offset, which
     * the click handler uses to turn mouse coordinates into slot-relative ones.
     */
    @Shadow
    protected Slot hoveredSlot;
    @Shadow
    protected int leftPos;
    @Shadow
    protected int topPos;

    @Inject(method = "extractSlot", at = @At("TAIL"))
    private void renderStockOverlay(GuiGraphicsExtractor context, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        if (!slot.hasItem()) {
            return;
        }

        StockBadges.Badge badge = StockBadges.badgeFor(slot.getItem());
        if (badge == null) {
            return;
        }

        int x = slot.x;
        int y = slot.y;
        // Outline the badge of the item currently tracked by the shop guide
        if (badge.itemId().equals(ShopGuide.getInstance().getItemId())) {
            // The outline is a square one pixel larger on every side. It is filled before the
            // badge, so only a one-pixel border stays visible.
            context.fill(x - 1, y - 1, x + StockBadges.SIZE + 1, y + StockBadges.SIZE + 1, 0xFFF59E0B);
        }
        context.fill(x, y, x + StockBadges.SIZE, y + StockBadges.SIZE, badge.color());

        Font textRenderer = Minecraft.getInstance().font;
        Matrix3x2fStack matrices = context.pose();
        // Pushing and popping the matrix keeps the half-scale transform from affecting later slot
        // drawing. The text starts one pixel right of the badge and is drawn at half size.
        matrices.pushMatrix();
        matrices.translate(x + StockBadges.SIZE + 1, y);
        matrices.scale(0.5f, 0.5f);
        context.text(textRenderer, badge.percentage() + "%", 0, 0, 0xFFFFFFFF, true);
        matrices.popMatrix();
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onBadgeClick(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        if (event.button() != 0) {
            return;
        }
        Slot slot = this.hoveredSlot;
        if (slot == null || !slot.hasItem()) {
            return;
        }
        // Mouse coordinates are screen-wide, so subtracting leftPos and slot.x gives the offset
        // inside the slot. For example, with leftPos 100, slot.x 8 and a click at x 111, the
        // offset is 3.
        if (!StockBadges.isOnBadge(event.x() - this.leftPos - slot.x, event.y() - this.topPos - slot.y)) {
            return;
        }

        StockBadges.Badge badge = StockBadges.badgeFor(slot.getItem());
        if (badge == null) {
            return;
        }

        ShopGuide.getInstance().toggle(badge.itemId(), slot.getItem().getHoverName().getString(), badge.claimId());
        // Setting a return value in this cancellable HEAD injection ends mouseClicked early, so
        // the slot under the badge does not receive the click.
        cir.setReturnValue(true);
    }

}
