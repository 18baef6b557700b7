package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.Ui.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.gui.list.ShopView;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The older version's shop list: its Track Stock button turns the inventory badges on and off; the panel key closes it
 * unless its search bar has the focus. */
class OlderScreensTest {

    @AfterEach
    void leave() throws IOException {
        Ui.leave();
    }

    private static String chestFrame() {
        MC.getConnection().handleOpenScreen(new ClientboundOpenScreenPacket(1, 27, Component.literal("Chest")));
        MC.getConnection().handleContainerContent(new ClientboundContainerSetContentPacket(1, List.of(TestWorld.stack("diamond", 1))));
        String frame = Ui.frame();
        MC.player.closeContainer();
        return frame;
    }

    private static void trackStock(String label) {
        MC.gui.setScreen(new ShopView(Component.literal("Market"), null, "Market"));
        Ui.click(label);
        MC.pressKey(GLFW.GLFW_KEY_C);
        assertNull(MC.gui.screen());
    }

    @Test
    void trackStockTurnsTheBadgesOnAndOff() {
        Ui.join();
        StateManager.getInstance().setClaimId("Market");
        Ui.shop("Market", "diamond", 10, 48);
        assertFalse(chestFrame().contains("\"75%\""));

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
        Ui.click("Search...");
        Ui.type("c");
        assertTrue(MC.gui.screen() instanceof ShopView);
        assertEquals("c", ((EditBox) Ui.widget("Search...")).getValue());
    }
}
