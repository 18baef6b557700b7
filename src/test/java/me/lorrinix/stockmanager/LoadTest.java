/*
 * Loads the mod through the test loader and checks its setup. Its mixins must apply without error,
 * and the main and then client entrypoints must be the first ones called. The three key mappings
 * must be registered in order, along with the one HUD element, the settings file and the
 * pack.mcmeta from data generation.
 */
package me.lorrinix.stockmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;

/** The loader weaves every mixin of the config, calls the entrypoints, and MainClient wires the mod. */
class LoadTest {

    @Test
    void loadsTheModWithItsMixinsKeysHudAndConfig() {
        FabricLoaderImpl loader = FabricLoaderImpl.load();
        loader.auditMixins();

        assertTrue(FabricLoaderImpl.mixinErrors().isEmpty(), FabricLoaderImpl.mixinErrors().toString());
        // All applied mixins across every config must add up to seven, so adding or removing one
        // changes this count.
        assertEquals(7, FabricLoaderImpl.appliedMixins().values().stream().mapToInt(List::size).sum());
        assertEquals(List.of("main: me.lorrinix.stockmanager.Main", "client: me.lorrinix.stockmanager.client.MainClient"),
                loader.calledEntrypoints().subList(0, 2));
        assertEquals(List.of("key.stockmanager.open_panel", "key.stockmanager.toggle_scan", "key.stockmanager.cycle_overlay"),
                KeyMappingHelper.registered().stream().map(KeyMapping::getName).toList());
        assertEquals("[stockmanager:shop_hud]", HudElementRegistry.registered().toString());
        assertTrue(Files.isRegularFile(loader.getConfigDir().resolve("stockmanager.json")));
        assertTrue(Files.isRegularFile(loader.runDatagen().get(0).resolve("pack.mcmeta")));
    }
}
