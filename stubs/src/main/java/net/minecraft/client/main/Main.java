// Stand-in for the game's start: loads the mods through the loader's part (Mixin woven, entrypoints called),
// joins a stand-in world, runs some ticks and one frame, disconnects, and prints what it loaded.
package net.minecraft.client.main;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.ModMetadata;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        FabricLoaderImpl loader = FabricLoaderImpl.load();
        loader.auditMixins();
        for (ModMetadata mod : loader.getMods()) {
            System.out.println("mod: " + mod.id() + " " + mod.version() + " (mixin configs " + mod.mixinConfigs() + ")");
        }
        for (Map.Entry<String, List<String>> e : FabricLoaderImpl.appliedMixins().entrySet()) {
            e.getValue().forEach(m -> System.out.println("mixin applied: " + m + " -> " + e.getKey()));
        }
        FabricLoaderImpl.mixinErrors().forEach(t -> System.out.println("mixin error: " + t));
        loader.calledEntrypoints().forEach(e -> System.out.println("entrypoint called: " + e));
        loader.datagenPacks().forEach(p -> System.out.println("datagen pack created: " + p));
        for (KeyMapping key : KeyMappingHelper.registered()) {
            System.out.println("key: " + key.getName() + " = " + key.boundKey().getValue() + " in " + key.getCategory().id());
        }
        System.out.println("handlers: tick " + ClientTickEvents.END_CLIENT_TICK.listenerCount()
            + ", game message " + ClientReceiveMessageEvents.GAME.listenerCount()
            + ", join " + ClientPlayConnectionEvents.JOIN.listenerCount()
            + ", disconnect " + ClientPlayConnectionEvents.DISCONNECT.listenerCount()
            + ", level submits " + LevelRenderEvents.COLLECT_SUBMITS.listenerCount()
            + ", level extraction " + LevelRenderEvents.END_EXTRACTION.listenerCount());
        HudElementRegistry.registered().forEach(id -> System.out.println("hud element: " + id));

        Minecraft minecraft = Minecraft.getInstance();
        // The game's Main parses named options such as --username; here the first argument, if
        // any, is only the server address.
        minecraft.joinServer(args.length > 0 ? args[0] : "localhost", "Player", Level.OVERWORLD);
        System.out.println("joined " + minecraft.getCurrentServer().ip + " in " + minecraft.level.dimension().identifier());
        minecraft.runTicks(20);
        System.out.println("frame: " + minecraft.renderFrame(0, 0).lines().count() + " draw operations");
        minecraft.disconnect();
        System.out.println("disconnected; config in " + loader.getConfigDir());
        System.exit(0);
    }
}
