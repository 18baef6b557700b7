/*
 * Starts the shop guide through ShopGuide and checks what the frame shows. That covers the start
 * toast with the shop count, the HUD card with distance and count, the gizmo cuboids in the world,
 * and the arrival toast that ends the guide. Each test begins with the player at 0.5, 64, 0.5. The
 * toast time multiplier is reset to 1 after each test, so a shortened toast time does not carry
 * into later tests.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.Ui.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.StockToast;
import me.lorrinix.stockmanager.client.shop.ShopGuide;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The guide's toasts, HUD card and gizmos, and toasts hiding after their time. */
class GuideTest {

    @BeforeEach
    void join() {
        Ui.join();
        MC.player.setPos(new Vec3(0.5, 64, 0.5));
    }

    @AfterEach
    void leave() throws IOException {
        MC.gui.toastManager().setNotificationDisplayTimeMultiplier(1);
        Ui.leave();
    }

    @Test
    void guideCountsShopsShowsTheCardAndEndsOnArrival() {
        Ui.shop(null, "diamond", 10, 30);
        Ui.shop(null, "diamond", -30, 30);
        // Both diamond shops are counted. The card reports 10 m, the distance to the nearer shop,
        // placed with 10, rather than the one placed with -30.
        ShopGuide.getInstance().start("minecraft:diamond", "Diamond", null);
        MC.tick();
        String frame = Ui.frame();
        assertTrue(frame.contains("\"Guiding to Diamond\"") && frame.contains("\"2 shops highlighted\""), frame);
        assertTrue(frame.contains("\"10 m away \u00b7 2 shops\""), frame);
        assertTrue(frame.lines().filter(l -> l.startsWith("gizmo cuboid")).count() >= 2, frame);

        // Moving to z 8.5 brings the player close to the nearer shop, which counts as arrival. The
        // toast names the shop, and both the distance card and the gizmos go away.
        MC.player.setPos(new Vec3(0.5, 64, 8.5));
        MC.tick();
        frame = Ui.frame();
        assertTrue(frame.contains("\"You've arrived\"") && frame.contains("\"Bob's Diamond shop\""), frame);
        assertFalse(frame.contains("m away") || frame.contains("gizmo"), frame);
    }

    @Test
    void arrivalCountsOnlyAfterTravellingAndGuidingHidesTheBoxes() {
        // The shop starts only 2 m away, so arrival must not count yet. The player steps out to
        // 6.5 and back to 4.5, and only then does the guide end. While the guide runs, the STOCK
        // overlay's filled boxes are hidden, and they return once it ends.
        Ui.shop(null, "diamond", 2, 30);
        ModConfig.get().setOverlayMode(ModConfig.OverlayMode.STOCK);
        ShopGuide.getInstance().start("minecraft:diamond", "Diamond", null);
        MC.tick();
        String frame = Ui.frame();
        assertTrue(frame.contains("\"2 m away\"") && !frame.contains("debug_filled_box"), frame);
        MC.player.setPos(new Vec3(0.5, 64, 6.5));
        MC.tick();
        MC.player.setPos(new Vec3(0.5, 64, 4.5));
        MC.tick();
        assertFalse(ShopGuide.getInstance().isActive());
        assertTrue(Ui.frame().contains("debug_filled_box"));
    }

    @Test
    void toastsShowUntilTheirTimeIsUp() throws InterruptedException {
        // A multiplier of 0.05 shortens the toast's display time so far that the 250 ms sleep
        // outlasts it.
        MC.gui.toastManager().setNotificationDisplayTimeMultiplier(0.05);
        StockToast.show("Hello", "there", false);
        assertTrue(Ui.frame().contains("\"Hello\""));
        assertTrue(Ui.frame().contains("\"there\""));
        assertEquals(1, MC.gui.toastManager().visible().size());
        Thread.sleep(250);
        assertFalse(Ui.frame().contains("\"Hello\""));
        assertTrue(MC.gui.toastManager().visible().isEmpty());
    }
}
