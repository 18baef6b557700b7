package me.lorrinix.stockmanager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Plays the server and the player for the tests: the mod loaded once, a joined world, shops, clicks and replies. */
final class TestWorld {
    static final Minecraft MC = Minecraft.getInstance();

    private TestWorld() {
    }

    /** Loads the mod, leaves any world, forgets the server's saved shops and joins it as "Tester". */
    static Minecraft join(String server) {
        FabricLoaderImpl.load();
        MC.disconnect();
        deleteTree(configDir().resolve("stockmanager/shops").resolve(server));
        StateManager.getInstance().clearInteractions();
        MC.joinServer(server, "Tester", Level.OVERWORLD);
        MC.runTicks(1);
        return MC;
    }

    static Path configDir() {
        return FabricLoaderImpl.INSTANCE.getConfigDir();
    }

    /** A chest at pos with a wall sign on its north side reading the four lines. */
    static BlockPos chestShop(BlockPos pos, String owner, String quantity, String prices, String item) {
        MC.level.setBlock(pos, Blocks.CHEST.defaultBlockState());
        MC.level.setBlockEntity(new ChestBlockEntity(pos));
        sign(pos.relative(Direction.NORTH), Direction.NORTH, owner, quantity, prices, item);
        return pos;
    }

    static void sign(BlockPos signPos, Direction facing, String... lines) {
        MC.level.setBlock(signPos, Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(WallSignBlock.FACING, facing));
        MC.level.setBlockEntity(new SignBlockEntity(signPos, new SignText(lines[0], lines[1], lines[2], lines[3]), SignText.EMPTY));
    }

    static void rightClick(BlockPos pos) {
        MC.gameMode.useItemOn(MC.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos));
    }

    static void chat(String text) {
        MC.getConnection().handleSystemChat(new ClientboundSystemChatPacket(Component.literal(text), false));
    }

    /** The server's "Shop Information:" reply for a shop. */
    static void shopInfo(String owner, int stock, String item, String priceLine) {
        chat("Shop Information:\nOwner: " + owner + "\nStock: " + stock + "\nItem: " + item + "\n" + priceLine);
    }

    /** A chest shop of 16 for a buy price of 10 whose click the server answered with a stock of 8. */
    static BlockPos recordedShop(BlockPos pos, String owner, String item) {
        chestShop(pos, owner, "16", "B10", item);
        rightClick(pos);
        shopInfo(owner, 8, item, "Buy 16 for 10 Coins");
        return pos;
    }

    /** A shop of Dave's as the sync server lists it: 3 in stock, 1 for 2.0, recorded at the start of 2026. */
    static JsonObject serverShop(BlockPos pos, String item) {
        return JsonParser.parseString("{\"world\": \"minecraft:overworld\", \"blockPos\": {\"x\": " + pos.getX() + ", \"y\": "
                + pos.getY() + ", \"z\": " + pos.getZ() + "}, \"itemId\": \"minecraft:" + item + "\", \"owner\": \"Dave\", \"stock\": 3,"
                + " \"shopQuantity\": 1, \"buyPrice\": 2.0, \"sellPrice\": -1.0, \"maxStock\": 64, \"timestamp\": \"2026-01-01T00:00:00Z\"}")
                .getAsJsonObject();
    }

    static ShopData shopAt(BlockPos pos) {
        return ShopManager.getInstance().getShopAt(MC.level, pos);
    }

    static ItemStack stack(String path, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", path)), count);
    }

    /** The server opens a single chest menu and sends its 27 slots, then the player's 36 empty ones. */
    static void openChest(List<ItemStack> chestSlots) {
        MC.getConnection().handleOpenScreen(new ClientboundOpenScreenPacket(7, 27, Component.literal("Chest")));
        List<ItemStack> all = new ArrayList<>(chestSlots);
        while (all.size() < 63) {
            all.add(ItemStack.EMPTY);
        }
        MC.getConnection().handleContainerContent(new ClientboundContainerSetContentPacket(7, all));
    }

    /** Runs client ticks until the condition holds, for at most five seconds. */
    static boolean tickUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            MC.tick();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    static void deleteTree(Path dir) {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
