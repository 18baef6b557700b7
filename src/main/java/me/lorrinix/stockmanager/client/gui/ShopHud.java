/*
 * Draws a guide card in the bottom-right corner of the in-game HUD while ShopGuide is active.
 * register hooks render into the HUD right after the crosshair. render draws nothing while a
 * screen is open or there is no world. drawGuide reads the nearest target and the target count
 * from the ShopGuide singleton and works out the horizontal distance and the direction relative to
 * the player's facing. It paints the name, the distance and a rotated arrow. icon is a separate
 * public lookup that caches ItemStacks by item id.
 */
package me.lorrinix.stockmanager.client.gui;

import java.util.HashMap;
import java.util.Map;

import me.lorrinix.stockmanager.client.shop.ShopGuide;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3x2fStack;

/** Draws the shop guide while it's running: a card docked to the bottom-right corner with an
 *  arrow pointing towards the nearest target shop, the item name and the distance. */
public final class ShopHud {
    private static final int CARD_W = 156;
    private static final int GUIDE_H = 24;
    private static final int DOCK_MARGIN = 6;
    private static final int CARD_BG = 0xE00D1017;

    /** Item ids to icons, resolved once per id. */
    private static final Map<String, ItemStack> ICONS = new HashMap<>();

    private ShopHud() {}

    public static void register() {
        // Attached after the crosshair layer, so the card draws on top of it.
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR,
                Identifier.fromNamespaceAndPath("stockmanager", "shop_hud"), ShopHud::render);
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing draws without a player and a world, or while any screen is open, so the card
        // never covers menus.
        if (mc.player == null || mc.level == null || mc.gui.screen() != null) return;

        // The card's bottom-right corner sits 6 px in from the screen corner. With a 156 by 24
        // card, its top-left is at (guiWidth - 162, guiHeight - 30).
        int right = g.guiWidth() - DOCK_MARGIN;
        int bottom = g.guiHeight() - DOCK_MARGIN;

        if (ShopGuide.getInstance().isActive()) {
            drawGuide(g, mc, right - CARD_W, bottom - GUIDE_H);
        }
    }

    /** Icon for one of a shop's items; empty if the id isn't a known item. */
    public static ItemStack icon(String itemId) {
        // Unknown or malformed ids are cached as the empty stack too, so each id is parsed and
        // looked up only once.
        return ICONS.computeIfAbsent(itemId, id -> {
            Identifier key = Identifier.tryParse(id);
            if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) return ItemStack.EMPTY;
            return new ItemStack(BuiltInRegistries.ITEM.getValue(key));
        });
    }

    /** The guide card: arrow on the left, item name and distance beside it. */
    private static void drawGuide(GuiGraphicsExtractor g, Minecraft mc, int x, int y) {
        ShopGuide guide = ShopGuide.getInstance();
        ShopData target = guide.getNearest();
        // With no nearest target the card is skipped entirely rather than drawn empty.
        if (target == null) return;
        Font font = mc.font;

        Vec3 to = Vec3.atCenterOf(target.blockPos()).subtract(mc.player.position());
        // Distance is horizontal only and ignores the height difference. A shop 3 blocks east and
        // 4 south of the player reads 5 m.
        int distance = (int) Math.round(Math.sqrt(to.x * to.x + to.z * to.z));
        int count = guide.getTargetCount();

        Theme.box(g, x, y, CARD_W, GUIDE_H, CARD_BG, 0xFFD97706);
        // The item name is cut to 122 px, the space to the right of the 26 px arrow column.
        g.text(font, font.plainSubstrByWidth(guide.getItemName(), CARD_W - 34), x + 26, y + 4, 0xFFE2E8F0, false);
        // The shop count is added only when more than one shop is targeted, as in "12 m away · 3
        // shops".
        String detail = distance + " m away" + (count > 1 ? " \u00b7 " + count + " shops" : "");
        g.text(font, detail, x + 26, y + 14, 0xFF64748B, false);

        // Yaw that looks straight at the shop, relative to where the player is facing.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
        // In Minecraft's yaw, 0 faces +z and -90 faces +x, so atan2(-x, z) gives the yaw that
        // faces the shop; a shop due east gives -90. Subtracting the player's yaw and wrapping to
        // the -180 to 180 range leaves 0 when the shop is dead ahead.
        float relative = Mth.wrapDegrees(targetYaw - mc.player.getYRot());

        Matrix3x2fStack pose = g.pose();
        // The arrow is drawn around the origin, so the pose is moved to the arrow column's centre
        // and rotated there. The push and pop keep the transform from affecting later HUD drawing.
        pose.pushMatrix();
        pose.translate(x + 13, y + GUIDE_H / 2.0f);
        pose.rotate((float) Math.toRadians(relative));
        // Unrotated, the arrow points up: the shaft is 2 px wide from y -1 to 6, and the head rows
        // widen from 1 px at y -6 to 9 px at y -2. A relative angle of 0 therefore points straight
        // up.
        g.fill(-1, -1, 1, 6, 0xFFF59E0B);                               // the shaft
        for (int i = 0; i < 5; i++) g.fill(-i, -6 + i, i + 1, -5 + i, 0xFFF59E0B); // the head
        pose.popMatrix();
    }
}
