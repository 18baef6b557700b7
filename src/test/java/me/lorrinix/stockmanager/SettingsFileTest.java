/*
 * Tests ModConfig.load against stockmanager.json in the test config directory. The file's text is
 * kept before each test and written back and reloaded after it, so edits made here do not reach
 * other tests. Loading {} produces the full defaults, and a missing file is written with the same
 * defaults. Keys present in a file override the defaults, while the other keys are filled in and
 * saved. A cut-off file, or an enum value the code doesn't know, falls back to defaults.
 */
package me.lorrinix.stockmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.lorrinix.stockmanager.client.config.ModConfig;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings file is written on first start, read back on the next, and an unreadable one gives defaults. */
class SettingsFileTest {
    private Path file;
    private String saved;

    @BeforeEach
    void keep() throws Exception {
        // The loader runs first so the config directory exists and the settings file can be read
        // before any change.
        FabricLoaderImpl.load();
        file = TestWorld.configDir().resolve("stockmanager.json");
        saved = Files.readString(file);
    }

    @AfterEach
    void restore() throws Exception {
        Files.writeString(file, saved);
        ModConfig.load();
    }

    @Test
    void firstStartWritesTheDefaultsAndTheNextStartReadsTheFile() throws Exception {
        // An empty object has no keys, so load fills every default and writes the full file. That
        // text is kept to compare against a fresh start.
        Files.writeString(file, "{}");
        ModConfig.load();
        String defaults = Files.readString(file);
        Files.delete(file);

        // With the file deleted, load must write exactly the same defaults text.
        ModConfig.load();
        assertEquals(defaults, Files.readString(file));
        assertTrue(defaults.contains("\"overlayMode\": \"OFF\""), defaults);
        assertTrue(defaults.contains("\"autoSyncMinutes\": 5"), defaults);

        Files.writeString(file, "{\"scannerRadius\": 7.0, \"overlayMode\": \"DEALS\", \"syncOnDisconnect\": false}");
        ModConfig.load();
        ModConfig config = ModConfig.get();
        assertEquals(7.0, config.getScannerRadius());
        assertEquals(ModConfig.OverlayMode.DEALS, config.getOverlayMode());
        assertEquals(false, config.isSyncOnDisconnect());
        assertEquals(5, config.getAutoSyncMinutes());
        // dealSide is not in the partial file, yet it is written back with its default of BUY.
        assertTrue(Files.readString(file).contains("\"dealSide\": \"BUY\""));
    }

    @Test
    void unreadableFilesFallBackToDefaults() throws Exception {
        Files.writeString(file, "{}");
        ModConfig.load();
        String defaults = Files.readString(file);

        Files.writeString(file, "{\"scannerRadius\": ");
        ModConfig.load();
        // A file cut off mid-value cannot be parsed. Load rewrites it with the defaults, so the
        // radius is the default 15.0.
        assertEquals(defaults, Files.readString(file));
        assertEquals(15.0, ModConfig.get().getScannerRadius());

        // an enum value this version doesn't know reads as missing
        Files.writeString(file, "{\"overlayMode\": \"BOXES\", \"dealSide\": null}");
        ModConfig.load();
        assertEquals(ModConfig.OverlayMode.OFF, ModConfig.get().getOverlayMode());
        // A null dealSide also reads as missing and gives the default BUY.
        assertEquals(ModConfig.DealSide.BUY, ModConfig.get().getDealSide());
    }
}
