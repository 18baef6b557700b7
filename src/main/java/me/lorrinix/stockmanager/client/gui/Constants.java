package me.lorrinix.stockmanager.client.gui;

import java.util.Comparator;
import java.util.Map;

import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Constants {
    /**
     * Keyed by header label. Owner and Item compare in natural order; null owners sort first, and
     * null item ids throw during sorting. Map.of fixes no iteration order.
     */
    public static final Map<String, Comparator<ShopData>> HEADER_COMPARATORS = Map.of(
            "Owner",     Comparator.comparing(ShopData::owner, Comparator.nullsFirst(Comparator.naturalOrder())),
            "Item",      Comparator.comparing(ShopData::itemId),
            "BuyPrice",  Comparator.comparingDouble(ShopData::buyPrice),
            "SellPrice", Comparator.comparingDouble(ShopData::sellPrice),
            "Stock",     Comparator.comparingInt(ShopData::stock)
    );

    public static final int SEPERATOR_COLOR = 0xAA888888;

    // widget sizes
    public static final int FILTER_DROPDOWN_WIDTH = 120;
    public static final int HEADER_BUTTON_HEIGHT = 20;

    // item list layout
    public static final int COLUMN_COUNT = 4;
    public static final int MARGIN_LEFT = 8;
    public static final int ICON_SIZE = 16;
    /**
     * Twice the icon size: 32 px.
     */
    public static final int ICON_SIZE_WITH_MARGIN = ICON_SIZE * 2;
    public static final int ITEM_LIST_TOP_MARGIN = 100;
    public static final int ITEM_LIST_BOTTOM_MARGIN = 40;

    /**
     * Not final, unlike the rest, so these sizes can be reassigned at runtime.
     */
    public static int cardW = 800;
    public static int cardH = 480;
}
