/*
 * Turns the shop scanner on by binding the scan key to K and pressing it, then runs ticks and
 * reads what the client sent. Each scanned shop shows up twice: as an attack line with its
 * position, and as a pending interaction in StateManager. The first test places four shops and
 * expects only the one that belongs to another owner, is close enough and is not behind a wall to
 * be scanned. The second places six shops and checks that five pending clicks clear the queue and
 * start the sweep over. After each test the scanner is turned off if it is still on, and the
 * client disconnects.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.TestWorld.MC;
import static me.lorrinix.stockmanager.TestWorld.chestShop;
import static me.lorrinix.stockmanager.TestWorld.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import me.lorrinix.stockmanager.client.KeybindManager;
import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.shop.ShopScanner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The scanner asks the server about shops in reach and in sight that belong to someone else. */
class ScannerTest {

    @AfterEach
    void stopScanning() {
        if (ShopScanner.getInstance().isActive()) {
            ShopScanner.getInstance().toggle();
        }
        MC.disconnect();
    }

    private static void toggleKey() {
        // the scan key has no default binding: the player binds it in the controls options, then presses it
        KeybindManager.getInstance().get(KeybindManager.KeybindAction.TOGGLE_SCAN)
                .setKey(new InputConstants.Key(InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_K));
        MC.pressKey(GLFW.GLFW_KEY_K);
        MC.tick();
    }

    private static List<String> attacks() {
        // A scan is sent as an attack on the shop's block, recorded in the form attack x y z among
        // the game mode's sent actions.
        return MC.gameMode.sentToServer().stream().filter(s -> s.startsWith("attack")).toList();
    }

    @Test
    void scansOnlyOtherOwnersShopsInReachAndInSight() {
        join("scan.test");
        // Of these four shops only 2,64,0 should qualify. The shop at 0,64,-2 is owned by Tester,
        // 5,64,0 is expected to be too far, and -3,64,0 sits behind the two stone blocks at x -1.
        chestShop(new BlockPos(2, 64, 0), "Alice", "16", "B10", "Diamond");
        chestShop(new BlockPos(0, 64, -2), "Tester", "16", "B10", "Diamond");
        chestShop(new BlockPos(5, 64, 0), "Alice", "16", "B10", "Diamond");
        chestShop(new BlockPos(-3, 64, 0), "Alice", "16", "B10", "Diamond");
        MC.level.setBlock(new BlockPos(-1, 64, 0), Blocks.STONE.defaultBlockState());
        MC.level.setBlock(new BlockPos(-1, 65, 0), Blocks.STONE.defaultBlockState());

        toggleKey();
        MC.runTicks(10);

        // Ten ticks give a single attack on the one qualifying shop, and that same position is
        // queued as pending.
        assertEquals(List.of("attack 2 64 0"), attacks());
        assertEquals(List.of(new BlockPos(2, 64, 0)), StateManager.getInstance().peekAllInteractionPositions());
        assertTrue(MC.player.messages().contains("overlay: §6Stock Scanner: §aON"));
        // the server's answer stores the shop, which gets its scan outline and ring while scanning,
        // drawn relative to the camera at the player's eyes (0.5 65.62 0.5)
        TestWorld.shopInfo("Alice", 3, "Diamond", "Buy 16 for 10 Coins");
        // The frame's first lines are the shop's outline and ring, given relative to the camera.
        // Block 2,64,0 minus the camera at 0.5, 65.62, 0.5 gives 1.50, -1.62, -0.50. The ring's
        // first point lies only a little off that corner, so its pattern accepts any hundredths
        // and any alpha before ffffff.
        String[] frame = MC.renderFrame(0, 0).split("\n");
        assertTrue(frame[0].startsWith("geometry lines (1.50 -1.62 -0.50)"), frame[0]);
        assertTrue(frame[1].matches("geometry lines \\(1\\.4\\d -1\\.6\\d -0\\.5\\d\\)#..ffffff.*"), frame[1]);

        toggleKey();
        assertTrue(MC.player.messages().contains("overlay: §6Stock Scanner: §cOFF"));
    }

    @Test
    void reachingThePendingCapClearsTheClicksAndSweepsAgain() {
        join("cap.test");
        // away from the shops the other test visited
        MC.player.setPos(new Vec3(100.5, 64, 100.5));
        // Six shops lie two blocks from the player in different directions, one more than the five
        // pending clicks reached below.
        int[][] spots = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}, {2, 2}, {-2, 2}};
        for (int[] s : spots) {
            chestShop(new BlockPos(100 + s[0], 64, 100 + s[1]), "Alice", "16", "B10", "Diamond");
        }

        toggleKey();
        MC.runTicks(5);
        // Five ticks leave five clicks pending. The first attack is kept so the repeat can be
        // counted.
        assertEquals(5, StateManager.getInstance().getPendingCount());
        String first = attacks().get(0);

        // The next tick clears the pending list. Within six more ticks the sweep begins again and
        // attacks the same first shop, so that line appears twice.
        MC.runTicks(1);
        assertEquals(0, StateManager.getInstance().getPendingCount());
        MC.runTicks(6);
        assertEquals(2, Collections.frequency(attacks(), first));
    }
}
