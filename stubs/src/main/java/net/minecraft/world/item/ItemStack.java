// Stand-in for the game's item stack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    private static final Item AIR = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", "air"));
    public static final ItemStack EMPTY = new ItemStack(AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public boolean isEmpty() {
        return this == EMPTY || count <= 0 || item == AIR;
    }

    public Item getItem() {
        return isEmpty() ? AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    /**
     * Gives the item's plain name as literal text, whereas the game gives a custom name when one
     * is set, or else the item's translatable name.
     */
    public Component getHoverName() {
        return Component.literal(item.getName());
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    @Override
    public String toString() {
        return count + " " + BuiltInRegistries.ITEM.getKey(item);
    }
}
