/*
 * Drives the shared SyncManager against a local ShopSyncServer that is started on PORT before each
 * test and stopped after it, recording shops through TestWorld's simulated chest clicks and server
 * replies. Each step that calls the server waits in settle, which ticks the client until no send
 * or refresh is running, before it checks pending counts, the server's stored shops or a rendered
 * frame's text. The SyncManager singleton and the config outlive a test, so teardown disconnects
 * and turns send-on-leave back on.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.TestWorld.MC;
import static me.lorrinix.stockmanager.TestWorld.join;
import static me.lorrinix.stockmanager.TestWorld.shopAt;
import static me.lorrinix.stockmanager.TestWorld.recordedShop;
import static me.lorrinix.stockmanager.TestWorld.serverShop;
import static me.lorrinix.stockmanager.TestWorld.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.sync.SyncManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import stub.syncapi.ShopSyncServer;

/** Joining, leaving, Send and Refresh against the sync stand-in on the port the tests' sync URL names. */
class SyncTest {
    private static final int PORT = 18085;
    private static final BlockPos A = new BlockPos(3, 64, 0);
    /**
     * FAR's x of 200 differs from A's 3, which matters because serverHas compares x alone.
     */
    private static final BlockPos FAR = new BlockPos(200, 64, 200);
    private ShopSyncServer server;
    private final SyncManager sync = SyncManager.getInstance();

    @BeforeEach
    void startServer() throws Exception {
        server = ShopSyncServer.start(PORT);
    }

    @AfterEach
    void stop() {
        // Disconnecting before the server stops lets a send on leave reach it. Send-on-leave is
        // switched back on in case a test failed while it was off.
        MC.disconnect();
        ModConfig.get().setSyncOnDisconnect(true);
        // Null once failedCallsKeepTheChangesPendingAndSayWhy has stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    private boolean serverHas(BlockPos pos) {
        // Only x is compared, so each test keeps its shops at distinct x values: A at 3,
        // A.offset(-1, 0, 0) at 2, FAR at 200 and FAR.offset(1, 0, 0) at 201.
        return server.shops().stream().anyMatch(s -> s.getAsJsonObject("blockPos").get("x").getAsInt() == pos.getX());
    }

    private void settle() {
        // Fails the test if a call is still running after tickUntil's five seconds.
        assertTrue(tickUntil(() -> !sync.isSending() && !sync.isRefreshing()));
    }

    /** Opens the dashboard with the panel key, clicks the button and waits for the call to come back. */
    private void dashboardButton(String label) {
        // The tick lets the client act on the key and open the dashboard before Ui.click searches
        // that screen's widgets.
        MC.pressKey(GLFW.GLFW_KEY_C);
        MC.tick();
        Ui.click(label);
        settle();
    }

    @Test
    void sendPostsThePendingShopsAndMarksThemSynced() {
        join("send.test");
        // Joining starts a refresh, as the next test shows, so it must finish before a shop is
        // recorded.
        settle();
        recordedShop(A, "Alice", "Diamond");
        assertEquals(1, sync.getPendingCount());

        dashboardButton("Send");

        // The sign's item line "Diamond" arrives on the server as the id minecraft:diamond.
        assertEquals("minecraft:diamond", server.shops().get(0).get("itemId").getAsString());
        assertEquals(0, sync.getPendingCount());
        assertTrue(MC.renderFrame(0, 0).contains("Synced 1 shops"));
    }

    @Test
    void joinAndRefreshBringTheServersShopsIn() {
        server.put(serverShop(FAR, "emerald"));
        join("refresh.test");
        // No Refresh click happens here: the shop comes in through the refresh that join starts.
        assertTrue(tickUntil(() -> shopAt(FAR) != null));

        // a shop the server still lists but whose chest is gone is dropped here and removed from the server
        recordedShop(A, "Alice", "Diamond");
        // A is sent first so the server lists it before its chest is removed.
        sync.send(true);
        settle();
        MC.level.setBlock(A, Blocks.AIR.defaultBlockState());
        server.put(serverShop(FAR.offset(1, 0, 0), "bread"));
        dashboardButton("Refresh");

        assertNotNull(shopAt(FAR.offset(1, 0, 0)));
        assertNull(shopAt(A));
        // The removal from the server is polled for, since it can land after the refresh has
        // settled.
        assertTrue(tickUntil(() -> !serverHas(A)));
        assertTrue(MC.renderFrame(0, 0).contains("Refreshed"));
    }

    @Test
    void aRefreshKeepsALocalChangeNewerThanTheServersCopyPending() {
        join("newer.test");
        settle();
        recordedShop(A, "Alice", "Diamond");
        server.put(serverShop(A, "diamond"));
        // The server's copy has Dave as owner and a fixed timestamp; the Alice shop just clicked
        // must win and stay pending.
        sync.refresh(true);
        settle();
        assertEquals("Alice", shopAt(A).owner());
        assertEquals(1, sync.getPendingCount());

        sync.send(true);
        settle();
        // The following send overwrites the server's copy with the local owner.
        assertEquals("Alice", server.shops().get(0).get("owner").getAsString());
    }

    @Test
    void leavingSendsPendingChangesOnlyWhenSendOnLeaveIsOn() throws Exception {
        join("leave-off.test");
        settle();
        // The shop at x 2 is left while the option is off, and the shop at x 3 is left while it is
        // on.
        ModConfig.get().setSyncOnDisconnect(false);
        recordedShop(A.offset(-1, 0, 0), "Alice", "Diamond");
        MC.disconnect();

        join("leave-on.test");
        settle();
        ModConfig.get().setSyncOnDisconnect(true);
        recordedShop(A, "Alice", "Diamond");
        MC.disconnect();

        assertTrue(tickUntil(() -> serverHas(A)));
        // Gives any late send of the x 2 shop time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(1, server.shops().size());
    }

    @Test
    void failedCallsKeepTheChangesPendingAndSayWhy() throws Exception {
        join("down.test");
        settle();
        // With nothing pending, the message shows at once, with no call to wait for.
        sync.send(true);
        assertTrue(MC.renderFrame(0, 0).contains("Nothing to send"));

        recordedShop(A, "Alice", "Diamond");
        server.stop();
        // Nulled so that teardown does not stop it a second time.
        server = null;
        sync.send(true);
        settle();
        assertEquals(1, sync.getPendingCount());
        assertEquals("Couldn't reach the stock server", sync.getLastError());
        assertTrue(MC.renderFrame(0, 0).contains("Sync failed"));

        sync.refresh(true);
        settle();
        assertNotNull(shopAt(A));
        assertTrue(MC.renderFrame(0, 0).contains("Refresh failed"));

        // a server that answers with an error status
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // Every path answers status 500 with no body, on the port the stopped stub freed.
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            sync.send(true);
            settle();
            assertEquals(1, sync.getPendingCount());
        } finally {
            // Stopped with no delay so the port is free for the next test's stub.
            failing.stop(0);
        }
    }
}
