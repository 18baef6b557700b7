package me.lorrinix.stockmanager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.shop.ShopGuide;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/** Shared steps of the UI tests: join a fresh server, store shops, act and read what the player sees. */
final class Ui {
    static final Minecraft MC = Minecraft.getInstance();
    private static final Path SETTINGS = Path.of("config", "stockmanager.json");
    private static String savedSettings;

    private Ui() {
    }

    /** Joins a server never seen before (so no saved shops load) with no toasts showing. */
    static void join() {
        TestWorld.join("ui" + System.nanoTime() + ".test");
        savedSettings = settings();
        MC.gui.toastManager().setNotificationDisplayTimeMultiplier(0);
        MC.renderFrame(0, 0);
        MC.gui.toastManager().setNotificationDisplayTimeMultiplier(1);
    }

    /** Leaves, stops the guide, forgets the claim and puts the settings back as they were. */
    static void leave() throws IOException {
        MC.disconnect();
        ShopGuide.getInstance().stop();
        StateManager.getInstance().setClaimId(null);
        Files.writeString(SETTINGS, savedSettings);
        ModConfig.load();
    }

    static String settings() {
        try {
            return Files.readString(SETTINGS);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A barrel shop of Bob's holding stock of 64, stored as the mod stores a parsed shop. */
    static BlockPos shop(String claim, String item, int z, int stock) {
        BlockPos pos = new BlockPos(0, 64, z);
        MC.level.setBlock(pos, Blocks.BARREL.defaultBlockState());
        ShopManager.getInstance().updateShop(MC.level, pos,
                new ShopData(claim, LocalDateTime.now(), pos, "minecraft:" + item, "Bob", stock, 1, 5, 0, 64));
        return pos;
    }

    static String frame() {
        return MC.renderFrame(0, 0);
    }

    /** The open screen's widget with this message. */
    static AbstractWidget widget(String message) {
        return MC.gui.screen().children().stream()
                .filter(c -> c.getMessage().getString().equals(message)).findFirst().orElseThrow();
    }

    /** Clicks the middle of the open screen's widget with this message. */
    static void click(String message) {
        AbstractWidget w = widget(message);
        clickAt(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
    }

    static void clickAt(double x, double y) {
        MC.gui.mouseClicked(x, y, 0);
        MC.gui.mouseReleased(x, y, 0);
    }

    /** Types as a keyboard does: the key goes down, then its character is typed. */
    static void type(String text) {
        for (char c : text.toCharArray()) {
            MC.pressKey(Character.toUpperCase(c));
            MC.gui.charTyped(c);
        }
    }

    /** Where the frame drew this exact text. */
    static int[] at(String frame, String text) {
        Matcher m = Pattern.compile("\\((-?[\\d.]+),(-?[\\d.]+)\\).*\"" + Pattern.quote(text) + "\"").matcher(frame);
        if (!m.find()) {
            throw new AssertionError("\"" + text + "\" not drawn in:\n" + frame);
        }
        return new int[]{(int) Double.parseDouble(m.group(1)), (int) Double.parseDouble(m.group(2))};
    }
}
