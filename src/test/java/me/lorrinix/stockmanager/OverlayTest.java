/*
 * Checks the cycle-overlay key and the boxes drawn in the world pass, reading each box colour from
 * the frame's debug_filled_box lines. The key is bound to O here. Each press moves the mode one
 * step through Stock, Deals and Off in that order, saves it and shows a toast. A shop's box takes
 * different colours in STOCK and DEALS mode. With stock bars on, a wall sign on the shop's north
 * side carries a bar of two boxes.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.Ui.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.platform.InputConstants;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.config.ModConfig.OverlayMode;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSignBlock;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The overlay key, and the shop boxes and stock bars drawn in the world. */
class OverlayTest {

    @BeforeEach
    void join() {
        Ui.join();
    }

    @AfterEach
    void leave() throws IOException {
        Ui.leave();
    }

    @Test
    void overlayKeyCyclesTheModeSavesItAndShowsAToast() {
        // Unbound by default: the player binds it in the controls options, then presses it.
        KeyMapping cycle = KeyMappingHelper.registered().stream()
                .filter(k -> k.getName().equals("key.stockmanager.cycle_overlay")).findFirst().orElseThrow();
        cycle.setKey(new InputConstants.Key(InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_O));
        // Three presses, starting from the default OFF, walk through Stock and Deals and back to
        // Off. Each mode is saved upper-case, using the root locale, and announced in the toast
        // text.
        for (String mode : List.of("Stock", "Deals", "Off")) {
            MC.pressKey(GLFW.GLFW_KEY_O);
            MC.tick();
            assertTrue(Ui.settings().contains("\"overlayMode\": \"" + mode.toUpperCase(Locale.ROOT) + "\""), mode);
            assertTrue(Ui.frame().contains("\"Shop boxes: " + mode + "\""), mode);
        }
    }

    @Test
    void shopBoxesTakeTheStockOrDealColourAndBarsSitOnWallSigns() {
        BlockPos pos = Ui.shop(null, "diamond", 3, 16);
        ModConfig config = ModConfig.get();
        config.setShowStockBars(false);
        // With bars off, this first check expects no filled box at all.
        assertEquals(List.of(), boxColours());

        config.setOverlayMode(OverlayMode.STOCK);
        List<String> stock = boxColours();
        config.setOverlayMode(OverlayMode.DEALS);
        List<String> deals = boxColours();
        assertEquals(1, stock.size());
        assertEquals(1, deals.size());
        // Each mode draws exactly one box for the shop, and the two colours must differ.
        assertNotEquals(stock, deals);

        // A quarter full: a filled part and the dark track beside it, on the sign's face only.
        config.setOverlayMode(OverlayMode.OFF);
        config.setShowStockBars(true);
        assertEquals(List.of(), boxColours());
        // With the overlay off and no wall sign beside the shop, the bar has nowhere to sit, so
        // nothing is drawn even with bars on. A sign facing north on the shop's north side then
        // gives the bar's two boxes.
        MC.level.setBlock(pos.relative(Direction.NORTH),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(WallSignBlock.FACING, Direction.NORTH));
        assertEquals(2, boxColours().size());
        // The dark track colour has to be one of the two boxes drawn.
        assertTrue(boxColours().contains("#ff0d1017"));
    }

    /** The colour of each filled box the level pass drew. */
    private static List<String> boxColours() {
        // Takes the nine characters from the first # of each line: the # and the eight hex digits
        // of the colour, as in #ff0d1017.
        return Ui.frame().lines().filter(l -> l.startsWith("geometry debug_filled_box"))
                .map(l -> l.substring(l.indexOf('#'), l.indexOf('#') + 9)).toList();
    }
}
