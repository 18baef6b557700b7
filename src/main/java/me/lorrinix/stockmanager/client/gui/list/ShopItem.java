/*
 * Draws one row of the shop list for a single ShopData. On each frame extractContent builds four
 * display segments from the data, in the order owner, item, prices and stock. It splits the row
 * width evenly among them and draws them left to right, placing the item's icon, looked up from
 * the item registry by id, before its name. Each segment is a list of coloured text parts that are
 * centred together inside their slot. A left click runs the callback given at construction, and
 * the entry exposes no children and no narration.
 */
package me.lorrinix.stockmanager.client.gui.list;

import java.util.ArrayList;
import java.util.List;

import me.lorrinix.stockmanager.client.gui.Constants;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.utils.Color;
import me.lorrinix.stockmanager.client.utils.StringUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@Environment(EnvType.CLIENT)
public class ShopItem extends ContainerObjectSelectionList.Entry<ShopItem> {
    private static final int BACKGROUND_COLOR = 0xFF222222;
    /**
     * The 0x88 alpha makes the hover colour a translucent overlay drawn on top of the opaque
     * background.
     */
    private static final int HOVER_COLOR = 0x88555555;
    /**
     * These text colours carry no alpha byte; drawSegment ORs in 0xFF000000 so they draw opaque.
     */
    private static final int OWNER_COLOR = 0xAAAAFF;
    private static final int ITEM_COLOR = 0xFFFF00;
    private static final int BUY_COLOR = 0xFF6666;
    private static final int SELL_COLOR = 0x66FF66;
    private static final int STOCK_COLOR = 0xAAAAAA;
    /**
     * May be null, in which case the row draws nothing at all.
     */
    private final ShopData shopData;
    private final Runnable onClick;

    public ShopItem(ShopData shopData, Runnable onClick) {
        this.shopData = shopData;
        this.onClick = onClick;
    }

    @Environment(EnvType.CLIENT)
    private record TextSegment(String text, int textColor) {}

    @Environment(EnvType.CLIENT)
    private record ShopDisplaySegment(List<TextSegment> parts) {
        /**
         * Sums the widths of all parts so that drawSegment can centre the whole group rather than
         * each part on its own.
         */
        private int getWidth(Font textRenderer) {
            int totalWidth = 0;
            for (TextSegment part : parts) {
                totalWidth += textRenderer.width(part.text());
            }

            return totalWidth;
        }
    }

    @Override
    public void extractContent(GuiGraphicsExtractor context, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
        if (shopData == null) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        Font textRenderer = client.font;

        int x = getX();
        int y = getY();
        int entryWidth = getWidth();
        int entryHeight = getHeight();

        context.fill(x, y, x + entryWidth, y + entryHeight, BACKGROUND_COLOR);

        if (hovered) {
            context.fill(x, y, x + entryWidth, y + entryHeight, HOVER_COLOR);
        }

        int middleY = y + entryHeight / 2;
        int textY = middleY - textRenderer.lineHeight / 2;
        // Subtracting half the icon size centres the icon on the row's midline.
        int iconY = middleY - Constants.ICON_SIZE / 2;

        // Draw the entry texts
        List<ShopDisplaySegment> segments = getShopSegments();

        // Divides what is left after 48 pixels among the segments; a 400-wide row gives 352 / 4 =
        // 88 per slot. getShopSegments always returns four, so the division never sees zero.
        int remainedWidth = entryWidth - 48;
        int widthPerItem = remainedWidth / segments.size();
        int currentX = x + Constants.MARGIN_LEFT;

        // drawRow returns the slot width plus 8 pixels of padding, so with 88-pixel slots currentX
        // moves 96 to the right.
        currentX += drawRow(segments.subList(0, 1), context, textRenderer, currentX, widthPerItem, textY); // Draw owner

        // Draw item icon and name
        ShopDisplaySegment itemNameSegment = segments.get(1);
        // Computed before drawIcon advances currentX, this equals currentX after the icon, because
        // both use ICON_SIZE + 8.
        int itemNameDrawX = currentX + Constants.ICON_SIZE + 8; // Offset for the item icon
        currentX += drawIcon(currentX, iconY, context);

        // drawSegment returns the slot width, so the price and stock slots start one full slot
        // after the name's start.
        currentX += drawSegment(itemNameSegment, context, textRenderer, itemNameDrawX, widthPerItem, textY);
        drawRow(segments.subList(2, segments.size()), context, textRenderer, currentX, widthPerItem, textY); // Draw price and stock
    }

    private int drawIcon(int iconX, int iconY, GuiGraphicsExtractor context) {
        String itemIdString = shopData.itemId();
        Identifier itemId = Identifier.parse(itemIdString);
        // The item registry is defaulted, so an unknown id resolves to air, which is skipped
        // below.
        Item item = BuiltInRegistries.ITEM.getValue(itemId);

        if (item != Items.AIR) {
            ItemStack stack = new ItemStack(item);
            context.item(stack, iconX, iconY, 0);
        }

        // The same width is returned whether or not an icon was drawn, so the layout does not
        // shift when the item is unknown.
        return Constants.ICON_SIZE + 8;
    }

    private int drawRow(List<ShopDisplaySegment> segments, GuiGraphicsExtractor context, Font textRenderer, int startX, int widthPerItem, int y) {
        int originalX = startX;
        for (ShopDisplaySegment shopDisplaySegment : segments) {
            startX += drawSegment(shopDisplaySegment, context, textRenderer, startX, widthPerItem, y);
        }

        // Returns the total width of all slots plus 8 pixels of padding after them.
        return startX - originalX + 8; // Padding after the row
    }

    private int drawSegment(ShopDisplaySegment segment, GuiGraphicsExtractor context, Font textRenderer, int startX, int widthPerItem, int y) {
        // An empty segment takes no width, but the four built segments always have at least one
        // part, because the price falls back to "N/A".
        if (segment.parts().isEmpty()) {
            return 0;
        }

        int width = segment.getWidth(textRenderer);
        // With an 88-wide slot and 40-wide text the group starts at startX + 44 - 20 = startX +
        // 24, and text wider than the slot spills past both edges.
        int drawX = startX + (widthPerItem / 2) - (width / 2);

        for (TextSegment part : segment.parts()) {
            int color = 0xFF000000 | part.textColor();
            context.text(textRenderer, Component.literal(part.text()), drawX, y, color, false);
            drawX += textRenderer.width(part.text());
        }

        return widthPerItem;
    }

    /**
     * The order is fixed: extractContent reads index 0 as the owner, 1 as the item, and the rest as
     * prices and stock.
     */
    private List<ShopDisplaySegment> getShopSegments() {
        List<ShopDisplaySegment> texts = new ArrayList<>();

        texts.add(getOwnerSegment());
        texts.add(getItemSegment());
        texts.add(getPriceSegment());
        texts.add(getStockSegment());

        return texts;
    }

    private ShopDisplaySegment getOwnerSegment() {
        // A missing or empty owner shows as "Unknown".
        String ownerString = (shopData.owner() != null && !shopData.owner().isEmpty()) ? shopData.owner() : "Unknown";
        List<TextSegment> ownerParts = new ArrayList<>();
        ownerParts.add(new TextSegment(ownerString, OWNER_COLOR));
        return new ShopDisplaySegment(ownerParts);
    }

    private ShopDisplaySegment getItemSegment() {
        String itemIdString = shopData.itemId();
        // Only the "minecraft:" namespace is removed, so "minecraft:oak_log" becomes "oak log"
        // before title-casing, while ids in other namespaces keep their prefix.
        String itemName = itemIdString.replace("minecraft:", "").replaceAll("_", " ");
        itemName = StringUtils.toTitleCase(itemName);
        List<TextSegment> itemParts = new ArrayList<>();
        itemParts.add(new TextSegment(itemName, ITEM_COLOR));
        return new ShopDisplaySegment(itemParts);
    }

    private ShopDisplaySegment getPriceSegment() {
        double buyPrice = shopData.buyPrice();
        String buyPriceString = StringUtils.getFormattedPriceString(buyPrice, "B ");
        double sellPrice = shopData.sellPrice();
        String sellPriceString = StringUtils.getFormattedPriceString(sellPrice, "S ");

        List<TextSegment> priceParts = new ArrayList<>();
        // An empty formatted string is treated as having no price on that side.
        if (!buyPriceString.isEmpty()) {
            priceParts.add(new TextSegment(buyPriceString, BUY_COLOR));
        }
        boolean hasBothPrices = !buyPriceString.isEmpty() && !sellPriceString.isEmpty();
        if (hasBothPrices) {
            // The separator is added only between two prices, and its zero alpha is raised to
            // opaque white when drawn.
            priceParts.add(new TextSegment(" : ", 0x00FFFFFF));
        }
        if (!sellPriceString.isEmpty()) {
            priceParts.add(new TextSegment(sellPriceString, SELL_COLOR));
        }
        if (priceParts.isEmpty()) priceParts.add(new TextSegment("N/A", STOCK_COLOR));

        return new ShopDisplaySegment(priceParts);
    }

    private ShopDisplaySegment getStockSegment() {
        int stock = shopData.stock();
        int maxStock = shopData.maxStock();
        // The trailing space separates the counts from the percentage part that follows.
        String stockString = String.format("%d / %d ", stock, maxStock);
        float ratio = shopData.getStockRatio();
        // The cast truncates, so a ratio of 0.456 shows as 45 rather than 46.
        int stockPercent = (int) (ratio * 100);
        int dynamicPercentColor = Color.stockColor(ratio);
        // "%%" prints a literal percent sign, giving text such as "(45%)".
        String stockPercentString = String.format("(%d%%)", stockPercent);
        return new ShopDisplaySegment(List.of(
            new TextSegment(stockString, STOCK_COLOR),
            new TextSegment(stockPercentString, dynamicPercentColor)
        ));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Only a click whose button() is 0 runs the callback and is consumed.
        if (click.button() == 0) {
            onClick.run();
            return true;
        }
        return false;
    }

    @Override
    public List<? extends NarratableEntry> narratables() {
        return List.of();
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return List.of();
    }
}
