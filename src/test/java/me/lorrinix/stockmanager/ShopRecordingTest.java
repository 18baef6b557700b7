/*
 * Exercises how the client records shops from what the player does and what the server sends.
 * TestWorld builds chest shops with four-line signs, right-clicks them, opens their containers and
 * feeds in chat replies and title packets. A right-click on a shop whose sign reads correctly
 * queues its position as pending in StateManager. An opened container or a matching chat reply
 * then turns that position into a stored ShopData with stock, capacity and prices. Each test joins
 * under its own server name and disconnects afterwards.
 */
package me.lorrinix.stockmanager;

import static me.lorrinix.stockmanager.TestWorld.MC;
import static me.lorrinix.stockmanager.TestWorld.chat;
import static me.lorrinix.stockmanager.TestWorld.chestShop;
import static me.lorrinix.stockmanager.TestWorld.join;
import static me.lorrinix.stockmanager.TestWorld.shopAt;
import static me.lorrinix.stockmanager.TestWorld.openChest;
import static me.lorrinix.stockmanager.TestWorld.rightClick;
import static me.lorrinix.stockmanager.TestWorld.shopInfo;
import static me.lorrinix.stockmanager.TestWorld.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Shop clicks, container contents, chat replies and claims, with the sign and chat rules. */
class ShopRecordingTest {
    /**
     * Two shop positions on opposite sides of the origin along x, used by most tests.
     */
    private static final BlockPos A = new BlockPos(3, 64, 0);
    private static final BlockPos B = new BlockPos(-3, 64, 0);

    @AfterEach
    void leave() {
        MC.disconnect();
    }

    private static List<BlockPos> pending() {
        return StateManager.getInstance().peekAllInteractionPositions();
    }

    @Test
    void clicksOnSignedShopsAreQueuedAndOtherBlocksAreNot() {
        join("click.test");
        chestShop(A, "Alice", "16", "B10 : S5", "Diamond");
        BlockPos bare = new BlockPos(0, 64, 3);
        MC.level.setBlock(bare, Blocks.CHEST.defaultBlockState());
        MC.level.setBlockEntity(new ChestBlockEntity(bare));
        MC.level.setBlock(B, Blocks.STONE.defaultBlockState());

        // Only A is queued. The plain chest has no sign, the stone is not a container, and
        // starting to break A adds nothing, so the only pending entry comes from A's right-click.
        rightClick(bare);
        rightClick(B);
        MC.gameMode.startDestroyBlock(A, Direction.NORTH);
        rightClick(A);

        assertEquals(List.of(A), pending());
    }

    @Test
    void signsThatDoNotReadAsAShopAreNotQueued() {
        join("signs.test");
        // Each row breaks one sign rule. In order: a blank owner, a quantity that is not a number,
        // an empty or malformed price line, a colon with no second price, a lower-case b, an item
        // of Air or of digits, and a quantity of 99999999999, which is above the int maximum of
        // 2147483647.
        String[][] invalid = {{"", "16", "B10", "Diamond"}, {"Alice", "x", "B10", "Diamond"}, {"Alice", "16", "", "Diamond"},
            {"Alice", "16", "B1.2.3", "Diamond"}, {"Alice", "16", "B10 :", "Diamond"}, {"Alice", "16", "b10", "Diamond"},
            {"Alice", "16", "B10", "Air"}, {"Alice", "16", "B10", "123"}, {"Alice", "99999999999", "B10", "Diamond"}};
        for (String[] lines : invalid) {
            // Every row rewrites the sign at A and clicks it again, and the message names the
            // lines that failed.
            chestShop(A, lines[0], lines[1], lines[2], lines[3]);
            rightClick(A);
            assertEquals(List.of(), pending(), String.join("|", lines));
        }
    }

    @Test
    void containerContentsMakeAShopAndClosingRereadsIt() {
        join("container.test");
        chestShop(A, "Alice", "16", "S 2.5k", "Diamond");
        rightClick(A);
        // The two diamond stacks give stock 64 + 10 = 74, and the stone stack does not count. The
        // maxStock of 64 × 26 equals the 27 chest slots less the one holding stone, at 64 each.
        openChest(List.of(stack("diamond", 64), stack("diamond", 10), stack("stone", 64)));

        ShopData shop = shopAt(A);
        assertEquals(74, shop.stock());
        assertEquals(64 * 26, shop.maxStock());
        // The sign line S 2.5k reads as a sell price of 2500. With no B part the buy price is -1,
        // which the price formatter treats as no price.
        assertEquals(2500, shop.sellPrice());
        assertEquals(-1, shop.buyPrice());

        // Emptying slot 1 and closing with Escape has the shop read again, so its stock drops to
        // 64.
        MC.player.containerMenu.getSlot(1).set(ItemStack.EMPTY);
        MC.pressKey(GLFW.GLFW_KEY_ESCAPE);

        assertNull(MC.gui.screen());
        assertEquals(64, shopAt(A).stock());
    }

    @Test
    void chatReplyIsPairedWithItsClickAndStored() {
        join("chat.test");
        chestShop(A, "Alice", "16", "B10 : S5", "Diamond");
        rightClick(A);
        // The reply pairs with the pending click at A. Stock 100 comes from the reply, quantity 16
        // and both prices match the sign's B10 : S5, and maxStock 1728 is 27 × 64.
        shopInfo("Alice", 100, "Diamond", "Buy 16 for 10 Coins");

        ShopData shop = shopAt(A);
        assertEquals(List.of(100, 1728, 16), List.of(shop.stock(), shop.maxStock(), shop.shopQuantity()));
        assertEquals(List.of(10.0, 5.0), List.of(shop.buyPrice(), shop.sellPrice()));
        assertEquals("Alice", shop.owner());
        assertEquals(List.of(), pending());
    }

    @Test
    void rejectedLaterAndUnplaceableRepliesFollowTheirRules() {
        join("replies.test");
        chestShop(A, "Alice", "16", "B10", "Diamond");
        chestShop(B, "Bob", "32", "B3", "Stone");

        // a reply with no click waiting is dropped
        shopInfo("Alice", 5, "Diamond", "Buy 16 for 10 Coins");
        assertNull(shopAt(A));

        // the server refuses the click: it is no longer pending, nothing is stored
        rightClick(A);
        chat("[Shop] This shop cannot be used right now");
        assertEquals(List.of(), pending());
        assertNull(shopAt(A));

        // a reply for the later click drops the unanswered earlier one
        rightClick(A);
        rightClick(B);
        shopInfo("Bob", 50, "Stone", "Buy 32 for 3 Coins");
        // The reply names Bob and Stone, which fit B's sign and not A's, so B is stored and A is
        // neither stored nor still pending.
        assertEquals(50, shopAt(B).stock());
        assertNull(shopAt(A));
        assertEquals(List.of(), pending());

        // a reply that matches no pending click leaves the clicks as they were
        rightClick(A);
        // A stays pending after this reply, and the capacity check below relies on that.
        shopInfo("Carol", 7, "Bread", "Buy 1 for 99 Coins");
        assertEquals(List.of(A), pending());
        assertNull(shopAt(A));

        // stock beyond the chest's capacity is a bad reading and is not stored
        shopInfo("Alice", 5000, "Diamond", "Buy 16 for 10 Coins");
        // This reply pairs with the pending click at A, but 5000 is above the chest's 1728, so
        // nothing is stored.
        assertNull(shopAt(A));
    }

    @Test
    void aBarrelFromAChatReplyHasTheCapacityItsContainerGives() {
        join("barrel.test");
        MC.level.setBlock(A, Blocks.BARREL.defaultBlockState());
        MC.level.setBlockEntity(new BarrelBlockEntity(A));
        // The sign quantity is 1 and ender pearls stack to 16. Both the chat reply and the opened
        // barrel must give 27 × 16 = 432.
        TestWorld.sign(A.relative(Direction.NORTH), Direction.NORTH, "Alice", "1", "B10", "Ender Pearl");
        rightClick(A);
        shopInfo("Alice", 5, "Ender Pearl", "Buy 1 for 10 Coins");
        int fromChat = shopAt(A).maxStock();

        rightClick(A);
        openChest(List.of(stack("ender_pearl", 5)));
        assertEquals(List.of(27 * 16, 27 * 16), List.of(fromChat, shopAt(A).maxStock()));
    }

    @Test
    void titleAndSubtitleSetTheClaimAndTheWildClearsIt() {
        join("claim.test");
        // The claim title !claimMarket followed by a subtitle sets the claim to Market, and the
        // shop recorded next takes that claim.
        MC.getConnection().setTitleText(new ClientboundSetTitleTextPacket(Component.literal("!claimMarket")));
        MC.getConnection().setSubtitleText(new ClientboundSetSubtitleTextPacket(Component.literal("Welcome")));
        chestShop(A, "Alice", "16", "B10", "Diamond");
        rightClick(A);
        shopInfo("Alice", 1, "Diamond", "Buy 16 for 10 Coins");
        assertEquals("Market", shopAt(A).claimId());

        // a subtitle with no title before it changes nothing
        MC.getConnection().setSubtitleText(new ClientboundSetSubtitleTextPacket(Component.literal("Feel the wild")));
        assertEquals("Market", StateManager.getInstance().getClaimId());

        // A Wilderness title followed by its subtitle clears the claim to null, and no screen is
        // opened along the way.
        MC.getConnection().setTitleText(new ClientboundSetTitleTextPacket(Component.literal("Wilderness")));
        MC.getConnection().setSubtitleText(new ClientboundSetSubtitleTextPacket(Component.literal("Feel the wild")));
        assertNull(StateManager.getInstance().getClaimId());
        assertTrue(MC.gui.screen() == null);
    }
}
