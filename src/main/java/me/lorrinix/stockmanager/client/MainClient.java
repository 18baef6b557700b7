/*
 * Client entrypoint that wires the mod into Fabric events at startup. Config is loaded first so
 * that keybind, sync and guide setup read saved settings rather than defaults. The rest registers
 * listeners that later route game chat into ChatParser, world rendering into ShopRenderer, and
 * server join and disconnect into SyncManager and ShopManager.
 */
package me.lorrinix.stockmanager.client;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.ShopHud;
import me.lorrinix.stockmanager.client.shop.ShopGuide;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.ShopRenderer;
import me.lorrinix.stockmanager.client.shop.parse.ChatParser;
import me.lorrinix.stockmanager.client.sync.SyncManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("StockManager");

    @Override
    public void onInitializeClient() {
        ModConfig.load();

        registerKeybinds();
        registerChatParser();
        registerRenderers();
        registerIO();

        SyncManager.getInstance().init();
        ShopGuide.getInstance().init();

        ShopHud.register();
    }

    private void registerKeybinds() {
        KeybindManager keybindManager = KeybindManager.getInstance();
        keybindManager.registerKeybinds();
        keybindManager.registerKeybindActions();
    }

    private void registerChatParser() {
        // Every game message is logged at debug level and handed to the parser, including overlay
        // messages, because the overlay flag is not checked.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            LOGGER.debug("[DEBUG] Raw Chat Received: '{}'", message.getString());
            ChatParser.getInstance().handleIncomingMessage(message);
        });
    }

    private void registerRenderers() {
        // Shop boxes hook into the submit-collection phase, while guide gizmos are emitted once
        // extraction ends.
        LevelRenderEvents.COLLECT_SUBMITS.register(ShopRenderer::onWorldRender);
        LevelRenderEvents.END_EXTRACTION.register(ShopRenderer::emitGuideGizmos);
    }

    private void registerIO() {
        // On join and on disconnect, SyncManager is notified before ShopManager, and only the join
        // path passes the client along.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            SyncManager.getInstance().onJoin();
            ShopManager.getInstance().onJoin(client);
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            SyncManager.getInstance().onDisconnect();
            ShopManager.getInstance().onDisconnect();
        });
    }
}
