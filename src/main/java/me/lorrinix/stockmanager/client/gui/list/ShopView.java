/*
 * Lists the shops of one claim in a sortable, filterable table and opens a price-comparison card
 * when a row is clicked. init builds the main list, the bottom buttons, the owner dropdown, the
 * header sort buttons, the search bar and the overlay list, then calls applyFilterAndRefresh. That
 * method reloads the claim's shops, sorts them with the current comparator and direction, and
 * keeps those that match both the owner filter and the search text. SortButton instances change
 * the comparator and direction through the public setters and then call applyFilterAndRefresh.
 * While selectedShop is set, clicks go to the overlay list or close the card, and the card is
 * drawn last, over everything else.
 */
package me.lorrinix.stockmanager.client.gui.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.ClosableScreen;
import me.lorrinix.stockmanager.client.gui.Constants;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class ShopView extends ClosableScreen {
    private final Screen parent;
    private final String claimId;
    /**
     * Distinct non-blank owner names of the claim's shops, plus "All", rebuilt on each init and
     * handed to the owner dropdown.
     */
    private Set<String> uniqueOwners = new HashSet<>();

    private ShopList shopList;
    private Button backButton;
    private Button ownerFilterButton;
    private Button trackStockButton;
    private List<SortButton> headerButtons;
    /**
     * Holds the ascending order of the active column; descending order is produced from
     * isAscending in getSortedItems.
     */
    private Comparator<ShopData> currentComparator;
    private boolean isAscending = true;
    private EditBox searchBar;

    /**
     * Non-null while the price card is open; this is the only flag that sends input and drawing to
     * the overlay.
     */
    private ShopData selectedShop = null;
    private ShopList overlayShopList;
    /**
     * Shops anywhere in the current level with the same item id as selectedShop, in BuyPrice
     * comparator order.
     */
    private List<ShopData> matchingItems = new ArrayList<>();

    public ShopView(Component title, Screen parent, String claimId) {
        super(title);
        this.parent = parent;
        this.claimId = claimId;
        // The Stock header button receives the same map entry, so its equals check in SortButton
        // marks it as the active column on first display.
        currentComparator = Constants.HEADER_COMPARATORS.get("Stock");
    }

    @Override
    protected void init() {
        // Order matters: uniqueOwners must exist before initiateButtons builds the dropdown, and
        // both the dropdown and the search bar must exist before applyFilterAndRefresh reads them.
        calculateUniqueOwners();

        initiateShopList();

        // The returned value is the right edge of the owner dropdown, which becomes the left edge
        // of the search bar.
        int headerX = initiateButtons();

        headerButtons = initiateHeaderButtons();
        updateHeaderButtonLabels();

        addSearchBar(headerX);

        initiateOverlayShopList();

        for (Button buttonWidget : headerButtons) {
            addRenderableWidget(buttonWidget);
        }
        addRenderableWidget(shopList);
        addRenderableWidget(backButton);
        addRenderableWidget(ownerFilterButton);
        addRenderableWidget(trackStockButton);

        // Replaces the unfiltered list set by initiateShopList with one that applies the
        // dropdown's value and any restored search text.
        applyFilterAndRefresh();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // While the card is open, no other widget receives the click.
        if (selectedShop != null) {
            // If the click is inside the overlay, send it to the list
            if (overlayShopList != null && overlayShopList.isMouseOver(click.x(), click.y())) {
                return overlayShopList.mouseClicked(click, doubled);
            }
            // Otherwise, close the overlay
            selectedShop = null;
            return true;
        }

        // The dropdown gets the click before the other widgets, so a click it handles is not also
        // passed to the list or buttons beneath it.
        if (ownerFilterButton.mouseClicked(click, doubled)) {
            return true;
        }

        return super.mouseClicked(click, doubled);
    }

    /**
     * This list is never added with addRenderableWidget. It only draws from drawOverlay and only gets
     * input forwarded from mouseClicked and mouseScrolled.
     */
    private void initiateOverlayShopList() {
        // Centers the card; for example, a width of 400 and a cardW of 200 give x = 100.
        int x = (width - Constants.cardW) / 2;
        int y = (height - Constants.cardH) / 2;

        // Inset 20 on each side, 70 from the card top, which leaves room for the heading, and 30
        // from its bottom, above the close hint. The click handler is a no-op because entries
        // here only display prices.
        overlayShopList = new ShopList(minecraft, Constants.cardW - 40, Constants.cardH - 100, y + 70, 30);
        overlayShopList.setPosition(x + 20, y + 70);
        overlayShopList.setOnEntryClick(data -> {});
    }

    private void addSearchBar(int headerX) {
        // When init runs again on the same screen, the text from the old box carries over; on the
        // first run it is empty.
        String prevText = searchBar != null ? searchBar.getValue() : "";
        int x = headerX + 8;
        int barWidth = this.width - x - 8;
        int barHeight = 20;
        // Centers the 20 px box on y = 50, giving y = 40, the same row as the owner dropdown.
        int y = 50 - barHeight / 2;
        searchBar = new EditBox(font, x, y, barWidth, barHeight, Component.literal("Search..."));
        // The value is restored before the responder is attached, so restoring it does not trigger
        // a refresh; init refreshes once at its end instead.
        searchBar.setValue(prevText);
        searchBar.setResponder(text -> applyFilterAndRefresh()); // Apply filter on type
        addRenderableWidget(searchBar);
    }

    private void calculateUniqueOwners() {
        List<ShopData> shopData = getItems();
        // Null and blank owners are left out, and "All" is added as the choice that turns owner
        // filtering off.
        this.uniqueOwners = shopData.stream()
                .map(ShopData::owner)
                .filter(o -> o != null && !o.isBlank())
                .collect(Collectors.toSet());
        uniqueOwners.add("All");
    }

    private void initiateShopList() {
        int listWidth = width;
        // The list fills the space between the top and bottom margins, with rows 30 px high.
        int listHeight = height - Constants.ITEM_LIST_TOP_MARGIN - Constants.ITEM_LIST_BOTTOM_MARGIN;
        int itemHeight = 30;
        shopList = new ShopList(minecraft, listWidth, listHeight, Constants.ITEM_LIST_TOP_MARGIN, itemHeight);
        shopList.setPosition(0, Constants.ITEM_LIST_TOP_MARGIN);

        // A row click opens the card and compares against every shop in the level with the same
        // item id, not just those in this claim. With no level loaded, the card still opens but
        // its list is not refreshed.
        shopList.setOnEntryClick(data -> {
            selectedShop = data;

            ClientLevel world = Minecraft.getInstance().level;
            if (world != null) {
                matchingItems = ShopManager.getInstance().getShopsInWorld(world).stream()
                        .filter(shop -> shop.itemId().equals(data.itemId()))
                        .sorted(Constants.HEADER_COMPARATORS.get("BuyPrice"))
                        .toList();
                if (overlayShopList != null) {
                    overlayShopList.setShops(matchingItems);
                }
            }
        });

        // This first fill is sorted but not filtered; applyFilterAndRefresh replaces it at the end
        // of init.
        List<ShopData> shopData = getSortedItems();
        shopList.setShops(shopData);
    }

    private int initiateButtons() {
        int buttonWidth = 100;
        int buttonHeight = 20;
        // Bottom buttons sit 4 px below the list's lower edge, and the back button is centered
        // horizontally.
        int buttonY = height - Constants.ITEM_LIST_BOTTOM_MARGIN + 4;
        int backButtonX = width / 2 - buttonWidth / 2;
        backButton = Button.builder(Component.translatable("gui.back"), button -> Minecraft.getInstance().gui.setScreen(parent))
                .bounds(backButtonX, buttonY, buttonWidth, buttonHeight)
                .build();

        ModConfig config = ModConfig.get();
        int trackButtonWidth = 180;
        int trackButtonX = this.width - trackButtonWidth - 8;
        trackStockButton = Button.builder(
                Component.literal(getTrackButtonText(config.isShowInventoryBadges())),
                button -> {
                    // The config is flipped and saved at once, and the label is then rebuilt from
                    // the stored value so it matches what was saved.
                    config.setShowInventoryBadges(!config.isShowInventoryBadges());
                    ModConfig.save();
                    button.setMessage(Component.literal(getTrackButtonText(config.isShowInventoryBadges())));
                }
        ).bounds(trackButtonX, buttonY, trackButtonWidth, buttonHeight).build();

        // Places the dropdown at x = 28, with y = 40, the same row as the search bar.
        int filterButtonX = 8 + 20;
        int filterButtonY = 50 - buttonHeight / 2;
        List<ShopData> shopData = getItems();
        // With no shops the default is "All". Shops with no owner are not counted. On a tie in
        // counts, the winner depends on the HashMap's iteration order.
        String mostFrequentOwner = shopData.stream()
                .filter(shop -> shop.owner() != null)
                .collect(Collectors.groupingBy(ShopData::owner, Collectors.counting()))
                .entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse("All");
        // The owner list is copied into a new ArrayList, so its order follows the set's iteration
        // order.
        ownerFilterButton = OwnerDropDownButton.create(
                filterButtonX, filterButtonY, Constants.FILTER_DROPDOWN_WIDTH, buttonHeight,
                new ArrayList<>(uniqueOwners), this, mostFrequentOwner
        );

        return filterButtonX + Constants.FILTER_DROPDOWN_WIDTH;
    }

    private String getTrackButtonText(boolean tracking) {
        return "Track Stock: " + (tracking ? "ON" : "OFF");
    }

    private List<SortButton> initiateHeaderButtons() {
        List<SortButton> buttons = new ArrayList<>();
        int headerY = 76;

        // Each proportional column gets (width - 48) / COLUMN_COUNT; for example, a width of 448
        // with a COLUMN_COUNT of 4 gives 100. drawSeparators repeats this arithmetic, so the two
        // methods must change together.
        int FIXED_SPACE_USED = 48;
        int proportionalDrawArea = this.width - FIXED_SPACE_USED;
        int widthPerItem = proportionalDrawArea / Constants.COLUMN_COUNT;
        int currentX = 10;

        buttons.add(SortButton.create(currentX, headerY, widthPerItem, Constants.HEADER_BUTTON_HEIGHT, Component.literal("Owner"), this, Constants.HEADER_COMPARATORS.get("Owner")));
        currentX += widthPerItem;

        List<String> remainingHeaders = List.of("Item", "Price", "Stock");
        // The first remaining column is wider than the others
        int width = widthPerItem + Constants.ICON_SIZE_WITH_MARGIN;
        for (String header : remainingHeaders) {
            // The Price header sorts with the BuyPrice comparator, the same one the overlay uses.
            String headerCompareKey = "Price".equals(header) ? "BuyPrice" : header;
            buttons.add(SortButton.create(currentX, headerY, width, Constants.HEADER_BUTTON_HEIGHT, Component.literal(header), this, Constants.HEADER_COMPARATORS.get(headerCompareKey)));
            currentX += width;
            width = widthPerItem;
        }

        return buttons;
    }

    /**
     * Called from init, from the search bar's responder and from SortButton; it reloads from
     * ShopManager on each call, so the shown rows reflect the data at the time of the call.
     */
    public void applyFilterAndRefresh() {
        // Relies on initiateButtons having stored an OwnerDropDownButton in this field.
        String currentFilter = ((OwnerDropDownButton) ownerFilterButton).getFilterValue();
        // Search lowercases both the query and the fields, matches a substring of either the owner
        // or the item display name, and an empty query matches every shop.
        String searchQuery = searchBar.getValue().toLowerCase();
        List<ShopData> allShops = getSortedItems();

        List<ShopData> filteredShops = allShops.stream()
                .filter(shopData -> {
                    // The owner check is exact and case-sensitive, so shops with a null owner
                    // appear only under "All".
                    boolean matchesOwner = currentFilter.equals("All") || currentFilter.equals(shopData.owner());
                    boolean matchesSearch = searchQuery.isEmpty() ||
                            (shopData.owner() != null && shopData.owner().toLowerCase().contains(searchQuery)) ||
                            shopData.getItemDisplayName().toLowerCase().contains(searchQuery);
                    return matchesOwner && matchesSearch;
                })
                .toList();

        shopList.setShops(filteredShops);
        // Labels are refreshed here because a SortButton may have just changed the comparator or
        // direction.
        updateHeaderButtonLabels();
    }

    private void updateHeaderButtonLabels() {
        // Guards against calls made before initiateHeaderButtons has run.
        if (headerButtons == null) return;
        for (SortButton button : headerButtons) {
            button.updateLabel(currentComparator, isAscending);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The title is drawn before the widgets and the separators after them, so the lines sit
        // over the list rows; the overlay goes last so it covers everything.
        drawTitle(context);
        super.extractRenderState(context, mouseX, mouseY, delta);

        drawSeparators(context);

        if (selectedShop != null) {
            drawOverlay(context, mouseX, mouseY);
        }
    }

    private void drawTitle(GuiGraphicsExtractor context) {
        Font textRenderer = this.minecraft.font;
        int titleX = (this.width - textRenderer.width(this.title)) / 2;
        int titleY = 25 - textRenderer.lineHeight / 2;
        context.text(textRenderer, this.title, titleX, titleY, -1, true);
    }

    private void drawSeparators(GuiGraphicsExtractor context) {
        int listTop = Constants.ITEM_LIST_TOP_MARGIN;
        int listBottom = height - Constants.ITEM_LIST_BOTTOM_MARGIN;

        int FIXED_SPACE_USED = 48;
        int proportionalDrawArea = width - FIXED_SPACE_USED;
        int widthPerItem = proportionalDrawArea / Constants.COLUMN_COUNT;
        int currentX = 10;

        currentX += widthPerItem;
        drawSeperator(context, currentX, listTop, listBottom);
        currentX += Constants.ICON_SIZE_WITH_MARGIN;
        for (int i = 0; i < 3; i++) {
            currentX += widthPerItem;
            drawSeperator(context, currentX, listTop, listBottom);
        }
    }

    private void drawSeperator(GuiGraphicsExtractor context, int x, int listTop, int listBottom) {
        // A 1 px wide vertical line spanning the list area.
        context.fill(x, listTop, x + 1, listBottom, Constants.SEPERATOR_COLOR);
    }

    private void drawOverlay(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        // 1. Dim screen
        context.fill(0, 0, width, height, 0xAA000000);

        int x = (width - Constants.cardW) / 2;
        int y = (height - Constants.cardH) / 2;

        // 2. Draw Card Background
        context.fill(x, y, x + Constants.cardW, y + Constants.cardH, 0xFF222222);

        // 3. Draw Card Border
        // Top
        int border = 0xFFFFFFFF;
        context.fill(x, y, x + Constants.cardW, y + 1, border);
        // Bottom
        context.fill(x, y + Constants.cardH - 1, x + Constants.cardW, y + Constants.cardH, border);
        // Left
        context.fill(x, y, x + 1, y + Constants.cardH, border);
        // Right
        context.fill(x + Constants.cardW - 1, y, x + Constants.cardW, y + Constants.cardH, border);

        String itemName = selectedShop.getItemDisplayName();
        context.centeredText(font, "Price Comparisons: " + itemName, x + Constants.cardW / 2, y + 10, 0xFFFFFFFF);

        if (overlayShopList != null) {
            // Drawn by hand here because this list is not a registered widget; a delta of 0 is
            // passed.
            overlayShopList.extractRenderState(context, mouseX, mouseY, 0);
        }

        context.centeredText(font, "Click anywhere to close", x + Constants.cardW / 2, y + Constants.cardH - 20, 0xFF555555);
    }

    private List<ShopData> getItems() {
        // Returns the claim's shops in ShopManager's order; used where only counts and owners
        // matter.
        return ShopManager.getInstance().getShopsInClaim(claimId);
    }

    private List<ShopData> getSortedItems() {
        List<ShopData> allShops = ShopManager.getInstance().getShopsInClaim(claimId);

        Comparator<ShopData> comparator = currentComparator;
        // Descending order reuses the ascending comparator reversed, so each column comparator
        // defines only one direction.
        if (!isAscending) {
            comparator = comparator.reversed();
        }

        // Sorts the list returned by ShopManager in place.
        allShops.sort(comparator);

        return allShops;
    }

    public Comparator<ShopData> getCurrentComparator() {
        return currentComparator;
    }

    public boolean isAscending() {
        return isAscending;
    }

    public void setCurrentComparator(Comparator<ShopData> currentComparator) {
        this.currentComparator = currentComparator;
    }

    public void setAscending(boolean ascending) {
        this.isAscending = ascending;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A scroll reaches the card's list only while the card is open and the pointer is over
        // that list; otherwise it goes to the screen's normal widgets.
        if (selectedShop != null && overlayShopList != null && overlayShopList.isMouseOver(mouseX, mouseY)) {
            return overlayShopList.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
}
