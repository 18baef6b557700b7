// Stand-in for the game's item list: a plain set of items with their ids, names and stack sizes.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class Items {
    private static final String[] STACK_64 = {"air", "stone", "cobblestone", "dirt", "sand", "glass", "oak_log",
        "spruce_log", "birch_log", "oak_planks", "coal", "iron_ingot", "gold_ingot", "diamond", "emerald",
        "netherite_ingot", "redstone", "lapis_lazuli", "quartz", "bread", "golden_apple", "blaze_rod",
        "shulker_shell", "experience_bottle", "obsidian", "chest", "barrel", "torch", "bone", "string",
        "gunpowder", "slime_ball", "wheat", "carrot", "potato", "cooked_beef", "leather", "feather"};
    private static final String[] STACK_16 = {"ender_pearl", "egg", "snowball", "bucket", "oak_sign", "honey_bottle"};
    private static final String[] STACK_1 = {"diamond_sword", "diamond_pickaxe", "iron_pickaxe", "elytra",
        "water_bucket", "lava_bucket", "totem_of_undying", "trident", "bow", "shield", "netherite_sword"};

    /** The empty item; the registry holds it under `minecraft:air`. */
    public static final Item AIR = new Item("Air", 64);

    private Items() {
    }

    public static Registry<Item> register(Registry<Item> registry) {
        register(registry, STACK_64, 64);
        register(registry, STACK_16, 16);
        register(registry, STACK_1, 1);
        registry.setDefaultValue(AIR);
        return registry;
    }

    private static void register(Registry<Item> registry, String[] paths, int maxStackSize) {
        for (String path : paths) {
            // Names are built from the path, so iron_ingot gives Iron Ingot. The game takes them
            // from its language files, where some names do not follow the path.
            String name = Arrays.stream(path.split("_")).map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" "));
            registry.register(Identifier.fromNamespaceAndPath("minecraft", path), path.equals("air") ? AIR : new Item(name, maxStackSize));
        }
    }
}
