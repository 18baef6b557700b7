/*
 * Opens ShopView and ScannerSettingsView directly with setScreen and drives them through the Ui
 * helper. Each test checks the effect on the settings file, the config or a chest frame.
 * chestFrame opens a chest holding one diamond, captures a frame and closes the chest again; the
 * 75% badge label in that frame tells whether badges are on. trackStock clicks the button with the
 * given label and then closes the list with the panel key. One test gets shops without an owner
 * from a ShopSyncServer on port 18085, and another switches the default locale to German.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.Ui.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.ScannerSettingsView;
import me.lorrinix.stockmanager.client.gui.list.ShopView;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import stub.syncapi.ShopSyncServer;

/** The older version's shop list: its Track Stock button turns the inventory badges on and off; the panel key closes it
 * unless its search bar has the focus; shops with no owner list, filter and sort. Its scanner settings save the jitter. */
class OlderScreensTest {

    @AfterEach
    void leave() throws IOException {
        Ui.leave();
    }

    private static String chestFrame() {
        MC.getConnection().handleOpenScreen(new ClientboundOpenScreenPacket(1, 27, Component.literal("Chest")));
        MC.getConnection().handleContainerContent(new ClientboundContainerSetContentPacket(1, List.of(TestWorld.stack("diamond", 1))));
        String frame = Ui.frame();
        // Closing the container leaves no screen open, so each later step starts from the world.
        MC.player.closeContainer();
        return frame;
    }

    private static void trackStock(String label) {
        MC.gui.setScreen(new ShopView(Component.literal("Market"), null, "Market"));
        Ui.click(label);
        // The search bar has no focus here, so the panel key C closes the list. The assertion
        // checks that no screen is left.
        MC.pressKey(GLFW.GLFW_KEY_C);
        assertNull(MC.gui.screen());
    }

    @Test
    void trackStockTurnsTheBadgesOnAndOff() {
        Ui.join();
        // Setting the claim directly puts the Market shop in the current claim, without the title
        // and subtitle packets.
        StateManager.getInstance().setClaimId("Market");
        Ui.shop("Market", "diamond", 10, 48);
        assertFalse(chestFrame().contains("\"75%\""));

        // The label shows the state before the click. Clicking the OFF label turns badges on and
        // saves true, and clicking the ON label later turns them off again.
        trackStock("Track Stock: OFF");
        assertTrue(Ui.settings().contains("\"showInventoryBadges\": true"));
        assertTrue(chestFrame().contains("\"75%\""));

        trackStock("Track Stock: ON");
        assertFalse(chestFrame().contains("\"75%\""));
    }

    @Test
    void typingThePanelKeysLetterIntoTheSearchBarKeepsTheListOpen() {
        Ui.join();
        MC.gui.setScreen(new ShopView(Component.literal("Market"), null, "Market"));
        // With the search bar focused, the typed c goes into its text instead of acting as the
        // panel key that would close the list.
        Ui.click("Search...");
        Ui.type("c");
        assertTrue(MC.gui.screen() instanceof ShopView);
        assertEquals("c", ((EditBox) Ui.widget("Search...")).getValue());
    }

    @Test
    void shopsWithNoOwnerFromTheServerAreListedSearchedAndSorted() throws Exception {
        ShopSyncServer server = ShopSyncServer.start(18085);
        try {
            BlockPos sword = new BlockPos(201, 64, 200);
            // Two shops one block apart, a diamond one and a diamond sword one, are served without
            // an owner and in claim Market. The wait ends once the sword shop is stored.
            Map.of(new BlockPos(200, 64, 200), "diamond", sword, "diamond_sword").forEach((pos, item) -> {
                JsonObject shop = TestWorld.serverShop(pos, item);
                shop.remove("owner");
                shop.addProperty("claimId", "Market");
                server.put(shop);
            });
            Ui.join();
            assertTrue(TestWorld.tickUntil(() -> TestWorld.shopAt(sword) != null));
        } finally {
            // Stopping the server in finally frees the port even if the wait fails. The shops
            // already received stay stored for the steps below.
            server.stop();
        }
        MC.gui.setScreen(new ShopView(Component.literal("Market"), null, "Market"));
        Ui.click("Search...");
        Ui.type("sword");
        // After the search for sword and the Owner click, the list must show the sword shop with
        // Unknown as its owner and no plain Diamond row.
        Ui.click("Owner");
        String frame = Ui.frame();
        assertTrue(frame.contains("\"Unknown\"") && frame.contains("\"Diamond Sword\"") && !frame.contains("\"Diamond\""), frame);

        // Bob's is now the most frequent owner, so the list opens filtered to him
        Ui.shop("Market", "stone", 10, 8);
        MC.gui.setScreen(new ShopView(Component.literal("Market"), null, "Market"));
        frame = Ui.frame();
        assertTrue(frame.contains("\"Bob\"") && !frame.contains("\"Unknown\""), frame);
    }

    @Test
    void jitterSavesAsItIsShownWhereTheDecimalSeparatorIsAComma() {
        Locale locale = Locale.getDefault();
        // Under the German locale, decimals are shown and read with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            Ui.join();
            MC.gui.setScreen(new ScannerSettingsView(Component.literal("Scanner"), null));
            Ui.click("Jitter");
            // Backspace removes the last character of the shown jitter and 2 takes its place. The
            // field must then be read with the same comma it was shown with, so that the saved
            // value comes out as 0.52.
            MC.pressKey(GLFW.GLFW_KEY_BACKSPACE);
            Ui.type("2");
            Ui.click("Save");
            assertEquals(0.52, ModConfig.get().getScanCooldownJitter());
        } finally {
            // The default locale is restored in finally so later tests format numbers as before.
            Locale.setDefault(locale);
        }
    }
}
