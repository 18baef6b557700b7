// Stand-in for the game's built-in registries: the items (see Items).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = Items.register(new Registry<>());

    private BuiltInRegistries() {
    }
}
