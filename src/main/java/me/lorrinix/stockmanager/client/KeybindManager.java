/*
 * Registers the mod's key mappings and polls them at the end of each client tick to trigger its
 * actions. One shared instance holds an EnumMap from each KeybindAction to the KeyMapping
 * registered for it. registerKeybinds must run before registerKeybindActions, because the tick
 * handler looks mappings up through get and finds nothing for an action that was never registered.
 * Each tick, pending presses open the dashboard, toggle the shop scanner, or cycle and save the
 * overlay mode.
 */
package me.lorrinix.stockmanager.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.EnumMap;
import java.util.Map;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.DashboardScreen;
import me.lorrinix.stockmanager.client.gui.StockToast;
import me.lorrinix.stockmanager.client.shop.ShopScanner;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class KeybindManager {
    private static final KeybindManager INSTANCE = new KeybindManager();
    public static KeybindManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each constant carries the translation key and default key code used to build its KeyMapping,
     * so adding a constant registers a new key with no other change in registerKeybinds.
     */
    public enum KeybindAction {
        OPEN_PANEL("key.stockmanager.open_panel", GLFW.GLFW_KEY_C),
        // unbound by default
        TOGGLE_SCAN("key.stockmanager.toggle_scan", InputConstants.UNKNOWN.getValue()),
        CYCLE_OVERLAY("key.stockmanager.cycle_overlay", InputConstants.UNKNOWN.getValue());

        final String translationKey;
        final int defaultKey;

        KeybindAction(String translationKey, int defaultKey) {
            this.translationKey = translationKey;
            this.defaultKey = defaultKey;
        }
    }

    private final Map<KeybindAction, KeyMapping> keybindMap = new EnumMap<>(KeybindAction.class);

    public void registerKeybinds() {
        // Every mapping created below goes into this one category.
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("stockmanager", "category"));
        for (KeybindAction action : KeybindAction.values()) {
            this.keybindMap.put(action, KeyMappingHelper.registerKeyMapping(new KeyMapping(action.translationKey, InputConstants.Type.KEYBOARD, action.defaultKey, category)));
        }
    }

    public void registerKeybindActions() {
        ShopScanner.getInstance().init();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick returns true once per queued press, so each while loop drains every
            // press made since the last tick. The screen check runs for each press, so the
            // dashboard never replaces a screen that is already open.
            while (get(KeybindAction.OPEN_PANEL).consumeClick()) {
                if (client.gui.screen() == null) {
                    client.gui.setScreen(new DashboardScreen());
                }
            }

            while (get(KeybindAction.TOGGLE_SCAN).consumeClick()) {
                ShopScanner.getInstance().toggle();
            }

            // cycle the shop overlay mode, save it and show the new mode in a toast
            while (get(KeybindAction.CYCLE_OVERLAY).consumeClick()) {
                ModConfig cfg = ModConfig.get();
                cfg.cycleOverlayMode();
                ModConfig.save();
                // The enum name keeps its first letter as it is and lowercases the rest, so DEALS
                // is shown as "Deals" and OFF as "Off".
                StockToast.show("Shop boxes: " + cfg.getOverlayMode().name().charAt(0) + cfg.getOverlayMode().name().substring(1).toLowerCase(), "Change it in the F10 panel too.", false);
            }
        });
    }

    /**
     * Returns null for any action until registerKeybinds has run.
     */
    public KeyMapping get(KeybindAction action) {
        return this.keybindMap.get(action);
    }
}
