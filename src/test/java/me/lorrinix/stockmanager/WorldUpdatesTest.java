/*
 * Checks how stored shops follow world data from the server: sign block entity packets and chunk
 * packets drop shops whose chest or sign no longer matches and count each one as a pending
 * deletion, while a disconnect writes the shops to a JSON file per server and dimension that the
 * next join reads back. Each test joins its own server name, which clears that name's saved shops,
 * and teardown disconnects.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.TestWorld.MC;
import static me.lorrinix.stockmanager.TestWorld.join;
import static me.lorrinix.stockmanager.TestWorld.shopAt;
import static me.lorrinix.stockmanager.TestWorld.recordedShop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.lorrinix.stockmanager.client.shop.ShopManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Sign updates and chunk data prune stale shops; leaving saves the shops and joining loads them. */
class WorldUpdatesTest {
    /**
     * A and B, at x 3 and 6 with z 3, lie in chunk 0; C, at x 20, lies in chunk 1 (20 / 16 = 1).
     */
    private static final BlockPos A = new BlockPos(3, 64, 3);
    private static final BlockPos B = new BlockPos(6, 64, 3);
    private static final BlockPos C = new BlockPos(20, 64, 3);

    @AfterEach
    void leave() {
        MC.disconnect();
    }

    /**
     * Resends the sign north of the shop with the recorded owner, quantity and price, so only the
     * item line can differ.
     */
    private static void signData(BlockPos shop, String item) {
        MC.getConnection().handleBlockEntityData(new ClientboundBlockEntityDataPacket(
                new SignBlockEntity(shop.relative(Direction.NORTH), new SignText("Alice", "16", "B10", item), SignText.EMPTY)));
    }

    @Test
    void signDataRevalidatesTheShopsAroundIt() {
        join("sign.test");
        recordedShop(A, "Alice", "Diamond");

        signData(A, "Diamond");
        assertNotNull(shopAt(A));

        // "Stone" no longer matches the recorded Diamond, so the shop is dropped and queued for
        // deletion.
        signData(A, "Stone");
        assertNull(shopAt(A));
        assertEquals(1, ShopManager.getInstance().getPendingDeletionCount());
    }

    @Test
    void chunkDataPrunesShopsWhoseBlockOrSignIsGone() {
        join("chunk.test");
        recordedShop(A, "Alice", "Diamond");
        recordedShop(B, "Alice", "Diamond");
        recordedShop(C, "Alice", "Diamond");
        // C's chest is removed from the level, but with no packet for its chunk the shop stays
        // stored.
        MC.level.setBlock(C, Blocks.AIR.defaultBlockState());

        // chunk 0 arrives with A's chest and sign, B's chest without its sign
        LevelChunk chunk = new LevelChunk(0, 0);
        // Copies A's chest, A's sign and B's chest, leaving out B's sign.
        for (BlockPos pos : new BlockPos[]{A, A.relative(Direction.NORTH), B}) {
            chunk.setBlockState(pos, MC.level.getBlockState(pos));
            chunk.setBlockEntity(MC.level.getBlockEntity(pos));
        }
        MC.getConnection().handleLevelChunkWithLight(new ClientboundLevelChunkWithLightPacket(chunk));

        assertNotNull(shopAt(A));
        assertNull(shopAt(B));
        // C lies in another chunk, which no data came for
        assertNotNull(shopAt(C));
        assertEquals(1, ShopManager.getInstance().getPendingDeletionCount());

        // chunk 0 arrives again without A's chest
        MC.getConnection().handleLevelChunkWithLight(new ClientboundLevelChunkWithLightPacket(new LevelChunk(0, 0)));
        // A chunk 0 with no blocks at all also drops A.
        assertNull(shopAt(A));
    }

    @Test
    void leavingSavesTheShopsAndJoiningAgainLoadsThem() throws Exception {
        join("leave.test");
        recordedShop(A, "Alice", "Diamond");
        MC.disconnect();

        // The dimension id minecraft:overworld becomes the file name minecraft_overworld.json
        // under the server's folder.
        Path file = TestWorld.configDir().resolve("stockmanager/shops/leave.test/minecraft_overworld.json");
        assertTrue(Files.readString(file).contains("\"itemId\": \"minecraft:diamond\""));

        // Joins directly, since TestWorld.join would delete the saved folder first.
        MC.joinServer("leave.test", "Tester", Level.OVERWORLD);
        MC.runTicks(5);
        assertNotNull(shopAt(A));
        // The stock of 8 from the recorded shop-information reply survives the save and load.
        assertEquals(8, shopAt(A).stock());
    }
}
