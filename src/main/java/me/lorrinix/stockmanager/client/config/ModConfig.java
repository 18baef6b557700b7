/*
 * Holds the mod's user settings in one shared instance, read from and written to stockmanager.json
 * in the Fabric config directory as pretty-printed JSON. load replaces the instance with the
 * file's contents when they parse, fills null enum fields, and then always saves. As a result, the
 * file is created on first run and rewritten in full on every start. Numeric setters clamp their
 * input to fixed ranges, while boolean and enum setters store it unchanged.
 */
package me.lorrinix.stockmanager.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import me.lorrinix.stockmanager.client.MainClient;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {

    public enum OverlayMode {OFF, STOCK, DEALS}

    /** the side used for best-deal detection. */
    public enum DealSide {BUY, SELL}

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("stockmanager.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // singleton, loaded before any gui or keybind ever touches it
    private static ModConfig instance = new ModConfig();

    public static ModConfig get() {
        return instance;
    }

    // scanner tuning
    private double scannerRadius = 15.0;
    private int maxPendingInteractions = 5;
    private int scanCooldownTicks = 1;
    private double scanCooldownJitter = 0.5;
    private int rescanMinutes = 10;

    // shop boxes
    private OverlayMode overlayMode = OverlayMode.OFF;
    private boolean showScanOutlines = true;
    private boolean showInventoryBadges = false;
    private boolean showStockBars = true;
    private DealSide dealSide = DealSide.BUY;

    // sync
    private int autoSyncMinutes = 5;
    private boolean syncOnDisconnect = true;

    public static void load() {
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                // Gson builds the object through the no-arg constructor, so fields absent from the
                // file keep their initializer defaults. Values that are present are stored without
                // passing through the setters' clamps. An empty file yields null and keeps the
                // current instance.
                ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
                if (loaded != null) {
                    // old/corrupt files can miss enums; fall back instead of NPE'ing
                    if (loaded.overlayMode == null) loaded.overlayMode = OverlayMode.OFF;
                    if (loaded.dealSide == null) loaded.dealSide = DealSide.BUY;
                    instance = loaded;
                }
            } catch (Exception e) {
                // Any read or parse failure keeps the current instance, which at startup holds the
                // defaults, and the save below then overwrites the unreadable file with it.
                MainClient.LOGGER.warn("[Config] Couldn't read {}, using defaults.", FILE, e);
            }
        }
        save(); // write defaults on first run
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // newBufferedWriter truncates an existing file, so each save replaces its whole
            // contents. An IO failure is only logged, and the in-memory values stay as they are.
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            MainClient.LOGGER.warn("[Config] Couldn't save {}", FILE, e);
        }
    }

    public double getScannerRadius() {
        return scannerRadius;
    }

    public void setScannerRadius(double v) {
        // For example, 40.0 is stored as 32.0 and 0.5 is stored as 1.0.
        this.scannerRadius = clamp(v, 1.0, 32.0);
    }

    public int getMaxPendingInteractions() {
        return maxPendingInteractions;
    }

    public void setMaxPendingInteractions(int v) {
        // Int values pass through the double clamp and are cast back, which is exact in these
        // small ranges: 0 becomes 1 and 25 becomes 20.
        this.maxPendingInteractions = (int) clamp(v, 1, 20);
    }

    public int getScanCooldownTicks() {
        return scanCooldownTicks;
    }

    public void setScanCooldownTicks(int v) {
        this.scanCooldownTicks = (int) clamp(v, 1, 40);
    }

    public double getScanCooldownJitter() {
        return scanCooldownJitter;
    }

    public void setScanCooldownJitter(double v) {
        this.scanCooldownJitter = clamp(v, 0.0, 1.0);
    }

    public int getRescanMinutes() {
        return rescanMinutes;
    }

    public void setRescanMinutes(int v) {
        this.rescanMinutes = (int) clamp(v, 1, 60);
    }

    public long getRescanMillis() {
        // The long literal keeps the multiplication in long arithmetic, so the default of 10
        // minutes gives 600,000 ms.
        return rescanMinutes * 60_000L;
    }

    public OverlayMode getOverlayMode() {
        return overlayMode;
    }

    public void setOverlayMode(OverlayMode v) {
        this.overlayMode = v;
    }

    public void cycleOverlayMode() {
        OverlayMode[] modes = OverlayMode.values();
        // Advances by ordinal and wraps with the modulo, so the order is OFF, STOCK, DEALS, then
        // OFF again.
        this.overlayMode = modes[(this.overlayMode.ordinal() + 1) % modes.length];
    }

    public boolean isShowScanOutlines() {
        return showScanOutlines;
    }

    public void setShowScanOutlines(boolean v) {
        this.showScanOutlines = v;
    }

    public boolean isShowInventoryBadges() {
        return showInventoryBadges;
    }

    public void setShowInventoryBadges(boolean v) {
        this.showInventoryBadges = v;
    }

    public boolean isShowStockBars() {
        return showStockBars;
    }

    public void setShowStockBars(boolean v) {
        this.showStockBars = v;
    }

    public DealSide getDealSide() {
        return dealSide;
    }

    public void setDealSide(DealSide v) {
        this.dealSide = v;
    }

    public int getAutoSyncMinutes() {
        return autoSyncMinutes;
    }

    public void setAutoSyncMinutes(int v) {
        // Unlike the other numeric settings, zero is allowed here.
        this.autoSyncMinutes = (int) clamp(v, 0, 60);
    }

    public boolean isSyncOnDisconnect() {
        return syncOnDisconnect;
    }

    public void setSyncOnDisconnect(boolean v) {
        this.syncOnDisconnect = v;
    }

    private static double clamp(double v, double min, double max) {
        // Returns min for values below the range and max for values above it, so clamp(-3, 0, 60)
        // gives 0.
        return Math.max(min, Math.min(max, v));
    }
}
