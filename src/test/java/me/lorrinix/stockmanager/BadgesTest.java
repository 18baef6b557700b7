/*
 * Checks, through the Ui helper, the inventory badges on a chest's items. Once badges are turned
 * on in the config, an item sold by a shop in the current claim gets a green stock badge with its
 * percentage. An item sold only in another claim gets no badge. Clicking the badge toggles a guide
 * to that item, drawn as an outline one pixel wider than the badge.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.Ui.MC;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import me.lorrinix.stockmanager.client.config.ModConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Stock badges on container items sold in the current claim, and the badge click. */
class BadgesTest {
    /** The guide outline around the badge of slot 0 (container at 125,37; slot at 8,18). */
    private static final String OUTLINE = "fill (132.00,54.00)-(140.00,62.00) #FFF59E0B";

    @BeforeEach
    void join() {
        Ui.join();
    }

    @AfterEach
    void leave() throws IOException {
        Ui.leave();
    }

    @Test
    void itemsSoldInTheClaimGetABadgeThatTogglesTheGuide() {
        // The claim title followed by a subtitle sets the current claim to Market, the same way
        // ShopRecordingTest sets it.
        MC.getConnection().setTitleText(new ClientboundSetTitleTextPacket(Component.literal("!claimMarket")));
        MC.getConnection().setSubtitleText(new ClientboundSetSubtitleTextPacket(Component.literal("Welcome")));
        // Only the Market shop is in the current claim, so of the two chest slots only the diamond
        // in slot 0 should get a badge.
        Ui.shop("Market", "diamond", 10, 48);
        Ui.shop("Elsewhere", "emerald", 12, 48);
        MC.getConnection().handleOpenScreen(new ClientboundOpenScreenPacket(1, 27, Component.literal("Chest")));
        MC.getConnection().handleContainerContent(new ClientboundContainerSetContentPacket(1,
                List.of(TestWorld.stack("diamond", 1), TestWorld.stack("emerald", 1))));

        // Badges are off in the default settings, so no percentage label may be drawn yet.
        assertFalse(Ui.frame().contains("%\""));
        ModConfig.get().setShowInventoryBadges(true);
        String frame = Ui.frame();
        // Slot 0's badge square spans 133 to 139. Slot 1 lies 18 px to the right, so its badge
        // would span 151 to 157 and must be absent.
        assertTrue(frame.contains("fill (133.00,55.00)-(139.00,61.00) #FF00FF00") && frame.contains("\"75%\""), frame);
        assertFalse(frame.contains("fill (151.00,55.00)-(157.00,61.00)"), frame);

        // 135,57 falls inside slot 0's badge square. The second click at the same point ends the
        // guide, so the outline disappears.
        Ui.clickAt(135, 57);
        frame = Ui.frame();
        assertTrue(frame.contains(OUTLINE) && frame.contains("\"Guiding to Diamond\""), frame);
        Ui.clickAt(135, 57);
        assertFalse(Ui.frame().contains(OUTLINE));
    }
}
