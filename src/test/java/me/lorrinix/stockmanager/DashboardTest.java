/*
 * Opens the dashboard with the C key before each test and drives it through the Ui helper. Results
 * are checked in the saved settings text and in the drawn frame. The tests cover the
 * inventory-badges toggle and the item finder, which starts the guide on a click or on Enter. They
 * also cover the settings screen, whose radius slider and sync toggle are written to the file when
 * Back returns to the dashboard.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.Ui.MC;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import me.lorrinix.stockmanager.client.gui.DashboardScreen;
import me.lorrinix.stockmanager.client.gui.SettingsScreen;

import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The dashboard on the open-panel key, its display toggles and item finder, and the settings screen. */
class DashboardTest {

    @BeforeEach
    void openDashboard() {
        Ui.join();
        // The key press is acted on during the tick that follows, so the screen is checked only
        // after MC.tick.
        MC.pressKey(GLFW.GLFW_KEY_C);
        MC.tick();
        assertInstanceOf(DashboardScreen.class, MC.gui.screen());
    }

    @AfterEach
    void leave() throws IOException {
        Ui.leave();
    }

    @Test
    void displayToggleChangesTheConfigAndThePanelKeyClosesAndSaves() {
        // Badges start off, so the toggle must flip the saved value to true. The file shows the
        // change only after the panel key has closed the dashboard.
        assertTrue(Ui.settings().contains("\"showInventoryBadges\": false"));
        Ui.click("Inventory badges");
        MC.pressKey(GLFW.GLFW_KEY_C);
        assertNull(MC.gui.screen());
        assertTrue(Ui.settings().contains("\"showInventoryBadges\": true"));
    }

    @Test
    void itemFinderSuggestsShopsAndAClickStartsTheGuide() {
        Ui.shop(null, "cobblestone", 10, 30);
        Ui.click("Find item");
        Ui.type("cobble");
        String frame = Ui.frame();
        assertTrue(frame.contains("\"1 shop\""), frame);
        // Ui.at gives the point where the Cobblestone label is drawn. The click goes 2 px lower to
        // land inside that suggestion's row.
        int[] row = Ui.at(frame, "Cobblestone");
        Ui.clickAt(row[0], row[1] + 2);
        assertNull(MC.gui.screen());
        assertTrue(Ui.frame().contains("\"Guiding to Cobblestone\""));
    }

    @Test
    void finderEnterPicksTheTopSuggestion() {
        Ui.shop(null, "diamond", 10, 30);
        Ui.click("Find item");
        Ui.type("dia");
        // Enter in the finder's box takes the first suggestion, then closes the dashboard and
        // starts the guide without any click.
        MC.pressKey(GLFW.GLFW_KEY_ENTER);
        assertNull(MC.gui.screen());
        assertTrue(Ui.frame().contains("\"Guiding to Diamond\""));
    }

    @Test
    void settingsSlidersAndToggleChangeTheConfigAndBackSavesIt() {
        Ui.click("Settings");
        assertInstanceOf(SettingsScreen.class, MC.gui.screen());
        AbstractWidget radius = Ui.widget("Radius");
        // The click at the slider's left edge gives it focus. The Right arrow then moves it one
        // step, after which the frame must read 2 blocks.
        Ui.clickAt(radius.getX(), radius.getY() + 5);
        MC.pressKey(GLFW.GLFW_KEY_RIGHT);
        assertTrue(Ui.frame().contains("\"2 blocks\""));
        Ui.click("Send on leave");
        // Back must do two things: return to the dashboard, and save both changes, so the file
        // then holds scannerRadius 2.0 and syncOnDisconnect false.
        Ui.click("Back");
        assertInstanceOf(DashboardScreen.class, MC.gui.screen());
        String settings = Ui.settings();
        assertTrue(settings.contains("\"scannerRadius\": 2.0") && settings.contains("\"syncOnDisconnect\": false"), settings);
    }
}
