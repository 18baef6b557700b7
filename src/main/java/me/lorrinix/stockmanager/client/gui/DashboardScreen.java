/*
 * Renders the dashboard panel: three cards for the scanner, the display overlay options and sync
 * state, a strip of five stat tiles for shops in the current claim or dimension, and an item
 * finder that starts the shop guide. Layout fields are computed in initPanel and shared by the
 * init helpers, the hit tests and the draw methods, so they must be set before any drawing.
 * Widgets whose label or presence depends on state are rebuilt through rebuildWidgets after a
 * click. Most text is redrawn every frame from the scanner, sync, shop and config singletons.
 */
package me.lorrinix.stockmanager.client.gui;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.lorrinix.stockmanager.client.StateManager;
import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.widget.FlatButton;
import me.lorrinix.stockmanager.client.gui.widget.SegmentedControl;
import me.lorrinix.stockmanager.client.shop.MarketStats;
import me.lorrinix.stockmanager.client.shop.ShopGuide;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.ShopScanner;
import me.lorrinix.stockmanager.client.shop.model.ShopData;
import me.lorrinix.stockmanager.client.sync.SyncManager;
import me.lorrinix.stockmanager.client.utils.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/** The home screen: open it with F10 for an instant overview. */
public class DashboardScreen extends PanelScreen {
    /**
     * Horizontal gap between the three cards; the tiles use a fixed 6 px gap instead.
     */
    private static final int GAP = 8;
    private static final int CARD_H = 120;
    private static final int TILE_H = 42;
    private static final int TILE_COUNT = 5;
    /**
     * Stock ratio below which a shop that still has stock counts as low in the tile strip.
     */
    private static final double LOW_STOCK = 0.25;

    /**
     * Layout values derived from the panel size in initPanel; every card, tile and finder position
     * is computed from them.
     */
    private int cardsTop;
    private int colW;
    private int stripTop;
    private int tileW;

    // Item finder: type a name, pick a match, the guide points the way.
    private int finderY;
    private static final int SUGGESTION_H = 18;
    private static final int MAX_SUGGESTIONS = 6;
    /**
     * Created again on each rebuild; finderQuery holds the typed text between rebuilds.
     */
    private EditBox finderBox;
    private record Suggestion(String itemId, String name, int shops) {}
    private String finderQuery = "";
    /**
     * At most MAX_SUGGESTIONS entries, most-sold first; empty when the query is too short or no
     * world is loaded.
     */
    private List<Suggestion> suggestions = List.of();

    public DashboardScreen() {
        super(Component.literal("StockManager"));
    }

    @Override
    protected int[] panelSize() {
        // Width follows the window but stays between 380 and 540, e.g. a 480 wide window gives
        // 440; height is fixed at 286, and PanelScreen.init clamps both again to the window.
        return new int[]{Math.max(380, Math.min(540, width - 40)), 286};
    }

    private int cardX(int col) {
        return left + PAD + col * (colW + GAP);
    }

    private int tileX(int i) {
        return left + PAD + i * (tileW + 6);
    }

    @Override
    protected void initPanel() {
        // Vertical stack: cards start 10 px under the header, the tile strip 10 px under the
        // cards, the finder 10 px under the tiles; at the full height of 286 the finder ends at
        // top+245, above the footer divider at top+268.
        cardsTop = top + HEADER_H + PAD;
        // Three columns share the inner width minus two gaps, e.g. panelW 540 gives (540-20-16)/3
        // = 168; tiles share it minus four 6 px gaps, giving 99 each.
        colW = (panelW - 2 * PAD - 2 * GAP) / 3;
        stripTop = cardsTop + CARD_H + 10;
        tileW = (panelW - 2 * PAD - 4 * 6) / TILE_COUNT;

        // Header links, styled as buttons and packed from the right edge:
        // Website is rightmost, Settings sits to its left.
        int rx = left + panelW - PAD;
        // headerLink returns the width it used, so rx moves left past the Website button before
        // Settings is placed 6 px further left.
        rx -= headerLink(rx, "Website", () -> ConfirmLinkScreen.confirmLinkNow(this, URI.create("https://shop-tools.example/")));
        headerLink(rx - 6, "Settings", () -> Minecraft.getInstance().gui.setScreen(new SettingsScreen(this)));

        initScannerCard(cardX(0));
        initBoxesCard(cardX(1));
        initSyncCard(cardX(2));

        initFinder();
    }

    /** The item finder at the bottom of the panel: a search box, suggestion rows that
        grow above it, and a stop button when a guide is running. */
    private void initFinder() {
        // The finder row sits 10 px under the tiles, which start 13 px under the strip caption.
        finderY = stripTop + 13 + TILE_H + 10;
        ShopGuide guide = ShopGuide.getInstance();
        // When a guide runs, the box shrinks by the 96 px stop button plus a 6 px gap;
        // extractPanelBackground subtracts the same 102 so its outline matches.
        int stopW = guide.isActive() ? 96 : 0;
        int boxW = panelW - 2 * PAD - (stopW > 0 ? stopW + 6 : 0);

        // The editor is inset 6 px inside the bordered box drawn in extractPanelBackground, and
        // vertically centred in its 18 px height.
        finderBox = new EditBox(font, left + PAD + 6, finderY + 5, boxW - 12, 10, Component.literal("Find item"));
        finderBox.setBordered(false);
        finderBox.setMaxLength(48);
        finderBox.setTextColor(0xFFE2E8F0);
        finderBox.setHint(Component.literal("Find an item in shops nearby…").withColor(0xFF64748B));
        // setValue runs before setResponder, so it does not trigger the responder; the explicit
        // updateSuggestions call below recomputes the list for the restored text after a rebuild.
        finderBox.setValue(finderQuery);
        finderBox.setResponder(this::updateSuggestions);
        addRenderableWidget(finderBox);
        updateSuggestions(finderQuery);

        if (guide.isActive()) {
            addRenderableWidget(new FlatButton(left + panelW - PAD - stopW, finderY, stopW, 18,
                    Component.literal("Stop guiding"), FlatButton.Style.SECONDARY, b -> {
                guide.stop();
                // Rebuild so the stop button disappears and the search box widens back.
                rebuildWidgets();
            }));
        }
    }

    private void updateSuggestions(String query) {
        finderQuery = query;
        // Queries shorter than two characters after trimming give no suggestions, and so does a
        // missing level.
        String q = query.trim().toLowerCase();
        Minecraft mc = Minecraft.getInstance();
        if (q.length() < 2 || mc.level == null) {
            suggestions = List.of();
            return;
        }
        // Items are matched against the shops known in this world, so every suggestion
        // has a shop you can navigate to.
        Map<String, Integer> counts = new HashMap<>();
        for (ShopData shop : ShopManager.getInstance().getShopsInWorld(mc.level)) {
            // Counts shops per item id, e.g. three shops selling the same item give that id the
            // count 3.
            counts.merge(shop.itemId(), 1, Integer::sum);
        }
        List<Suggestion> matches = new ArrayList<>();
        counts.forEach((itemId, n) -> {
            ItemStack stack = ShopHud.icon(itemId);
            String name = stack.isEmpty() ? itemId : stack.getHoverName().getString();
            // Matches the lowercased display name, or the item id with spaces turned into
            // underscores, e.g. a query "oak log" also matches an id containing "oak_log".
            if (name.toLowerCase().contains(q) || itemId.contains(q.replace(' ', '_'))) {
                matches.add(new Suggestion(itemId, name, n));
            }
        });
        // Items sold by the most shops first; alphabetical breaks ties.
        matches.sort(Comparator.comparingInt(Suggestion::shops).reversed()
                .thenComparing(Suggestion::name));
        // Keeps the first six matches after sorting.
        suggestions = matches.subList(0, Math.min(MAX_SUGGESTIONS, matches.size()));
    }

    private int suggestionY(int i) {
        // Rows grow upward from the search box: row 0 is 18 px above finderY, row 5 is 108 px
        // above, so they overlay the tiles and cards.
        return finderY - (i + 1) * SUGGESTION_H;
    }

    private void choose(Suggestion suggestion) {
        // Clearing the query means the finder opens empty the next time the panel is built.
        finderQuery = "";
        ShopGuide.getInstance().start(suggestion.itemId(), suggestion.name(), null);
        // The arrow only renders in the world, so jump there instead of idling on this
        // menu. If the guide could not start, the panel stays open.
        if (ShopGuide.getInstance().isActive()) {
            Minecraft.getInstance().gui.setScreen(null);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Suggestion rows are hit-tested before super, so a left click on a row starts the guide
        // and is not passed to widgets lying under the overlay; the bounds match drawSuggestions.
        if (event.button() == 0 && !suggestions.isEmpty()) {
            int x = left + PAD, w = panelW - 2 * PAD;
            for (int i = 0; i < suggestions.size(); i++) {
                int y = suggestionY(i);
                if (event.x() >= x && event.x() < x + w && event.y() >= y && event.y() < y + SUGGESTION_H) {
                    choose(suggestions.get(i));
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter picks the top suggestion while the search box is focused.
        boolean enter = event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER;
        // Enter only acts while the box has focus and a suggestion exists; otherwise it goes to
        // PanelScreen, which handles the close key.
        if (enter && finderBox != null && finderBox.isFocused() && !suggestions.isEmpty()) {
            choose(suggestions.get(0));
            return true;
        }
        return super.keyPressed(event);
    }

    private void drawSuggestions(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int x = left + PAD, w = panelW - 2 * PAD;
        if (suggestions.isEmpty()) {
            // The "no shops" row is shown only once the query is long enough to have been
            // searched.
            if (finderQuery.trim().length() >= 2) {
                Theme.box(g, x, suggestionY(0), w, SUGGESTION_H, 0xFF0D1017, 0xFF1E2638);
                g.text(font, "No shops sell that here", x + 8, suggestionY(0) + 5, 0xFF64748B, false);
            }
            return;
        }
        // Hover wins, otherwise the top row is highlighted as the Enter target.
        int hovered = -1;
        for (int i = 0; i < suggestions.size(); i++) {
            int y = suggestionY(i);
            if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + SUGGESTION_H) {
                hovered = i;
            }
        }
        // With no hovered row, row 0 is highlighted because it is what Enter would choose.
        int highlighted = hovered >= 0 ? hovered : 0;
        for (int i = 0; i < suggestions.size(); i++) {
            Suggestion s = suggestions.get(i);
            int y = suggestionY(i);
            Theme.box(g, x, y, w, SUGGESTION_H, i == highlighted ? 0xFF1A1F2B : 0xFF0D1017, 0xFF1E2638);
            ItemStack icon = ShopHud.icon(s.itemId());
            if (!icon.isEmpty()) {
                g.fakeItem(icon, x + 2, y + 1);
            }
            g.text(font, s.name(), x + 22, y + 5, i == highlighted ? 0xFFF59E0B : 0xFFE2E8F0, false);
            // Pluralises the count, e.g. 1 gives "1 shop" and 4 gives "4 shops".
            String count = s.shops() + (s.shops() == 1 ? " shop" : " shops");
            g.text(font, count, x + w - 8 - font.width(count), y + 5, 0xFF64748B, false);
        }
    }

    // --- header ---------------------------------------------------------------

    /** A small link-styled button in the header; returns the width it claimed. */
    private int headerLink(int rightX, String text, Runnable action) {
        // Width is the text width plus 8 px padding, and the button is placed so its right edge
        // lands on rightX.
        int w = font.width(text) + 8;
        addRenderableWidget(new FlatButton(rightX - w, top + 3, w, 16, Component.literal(text),
                FlatButton.Style.LINK, b -> action.run()));
        return w;
    }

    // --- cards --------------------------------------------------------------------

    private void initScannerCard(int x) {
        // Label and style are fixed when the button is created, so the click rebuilds widgets to
        // pick up the toggled scanner state.
        boolean running = ShopScanner.getInstance().isActive();
        addRenderableWidget(new FlatButton(x + 8, cardsTop + CARD_H - 26, colW - 16, 18,
                Component.literal(running ? "Stop scanning" : "Start scanning"),
                running ? FlatButton.Style.SECONDARY : FlatButton.Style.PRIMARY, b -> {
            ShopScanner.getInstance().toggle();
            rebuildWidgets();
        }));
    }

    private void initBoxesCard(int x) {
        ModConfig config = ModConfig.get();
        SegmentedControl<ModConfig.OverlayMode> boxes = new SegmentedControl<>(x + 8, cardsTop + 22, colW - 16, 16,
                Component.literal("Shop boxes"), List.of(ModConfig.OverlayMode.values()), DashboardScreen::modeName,
                config.getOverlayMode(), mode -> {
            config.setOverlayMode(mode);
            // Structural change: show or hide the side control below.
            rebuildWidgets();
        });
        boxes.setTooltip(Tooltip.create(Component.literal(
                "Colored boxes around shops: off, by stock, or by price.")));
        addRenderableWidget(boxes);

        // The deal side control exists only in DEALS mode and occupies the row where drawBoxesCard
        // would otherwise write the mode description.
        if (config.getOverlayMode() == ModConfig.OverlayMode.DEALS) {
            SegmentedControl<ModConfig.DealSide> side = new SegmentedControl<>(x + 8, cardsTop + 42, colW - 16, 14,
                    Component.literal("Deal side"), List.of(ModConfig.DealSide.values()),
                    s -> s == ModConfig.DealSide.BUY ? "Buy" : "Sell", config.getDealSide(), config::setDealSide);
            side.setTooltip(Tooltip.create(Component.literal(
                    "Buy: gold shops are a steal to buy from. Sell: gold shops pay well, so sell to them.")));
            addRenderableWidget(side);
        }

        // Three toggles stacked 18 px apart; their labels go through PanelScreen's label list and
        // are painted each frame.
        int y = cardsTop + 62;
        int w = colW - 16;
        toggle(x + 8, y, w, "Stock bars", null, config.isShowStockBars(), config::setShowStockBars)
                .setTooltip(Tooltip.create(Component.literal("A small stock bar under each shop's sign.")));
        toggle(x + 8, y + 18, w, "Scan outlines", null, config.isShowScanOutlines(), config::setShowScanOutlines)
                .setTooltip(Tooltip.create(Component.literal("Outline shops the scanner has visited.")));
        toggle(x + 8, y + 36, w, "Inventory badges", null, config.isShowInventoryBadges(), config::setShowInventoryBadges)
                .setTooltip(Tooltip.create(Component.literal(
                        "Stock % on items in chests, for shops in your claim. Click one to find those shops.")));
    }

    private void initSyncCard(int x) {
        SyncManager sync = SyncManager.getInstance();
        // Two buttons split the inner width around a 4 px gap; the second takes the remainder, so
        // an odd width still fills the card, e.g. colW 168 gives 74 and 74.
        int half = (colW - 16 - 4) / 2;
        addRenderableWidget(new FlatButton(x + 8, cardsTop + CARD_H - 26, half, 18, Component.literal("Send"),
                FlatButton.Style.PRIMARY, b -> sync.send(true)));
        addRenderableWidget(new FlatButton(x + 8 + half + 4, cardsTop + CARD_H - 26, colW - 16 - half - 4, 18,
                Component.literal("Refresh"), FlatButton.Style.SECONDARY, b -> sync.refresh(true)));
    }

    private static String modeName(ModConfig.OverlayMode mode) {
        return switch (mode) {
            case OFF -> "Off";
            case STOCK -> "Stock";
            case DEALS -> "Deals";
        };
    }

    private static String modeDescription(ModConfig.OverlayMode mode) {
        return switch (mode) {
            case OFF -> "No boxes on shops.";
            case STOCK -> "Boxes: green full, red empty.";
            // Empty for DEALS, so drawBoxesCard draws nothing that would collide with the deal
            // side control.
            case DEALS -> "";
        };
    }

    // --- drawing ---------------------------------------------------------------

    @Override
    protected void extractPanelBackground(GuiGraphicsExtractor g) {
        // Card and tile boxes are painted behind the widgets; their text comes later in
        // extractPanelForeground.
        for (int col = 0; col < 3; col++) {
            Theme.box(g, cardX(col), cardsTop, colW, CARD_H, 0xFF12161F, 0xFF1E2638);
        }
        for (int i = 0; i < TILE_COUNT; i++) {
            Theme.box(g, tileX(i), stripTop + 13, tileW, TILE_H, 0xFF12161F, 0xFF1E2638);
        }

        // Item finder input box, with an amber border while focused.
        int stopW = ShopGuide.getInstance().isActive() ? 102 : 0;
        boolean focused = finderBox != null && finderBox.isFocused();
        Theme.box(g, left + PAD, finderY, panelW - 2 * PAD - stopW, 18, 0xFF12161F,
                focused ? 0xFFD97706 : 0xFF1E2638);
    }

    @Override
    protected void extractPanelForeground(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Suggestions are drawn last so their rows cover the cards and tiles beneath them.
        drawScannerCard(g, cardX(0));
        drawBoxesCard(g, cardX(1));
        drawSyncCard(g, cardX(2));
        drawClaimStrip(g);
        drawFooter(g);
        drawSuggestions(g, mouseX, mouseY);
    }

    private void drawScannerCard(GuiGraphicsExtractor g, int x) {
        ShopScanner scanner = ShopScanner.getInstance();
        boolean running = scanner.isActive();
        g.text(font, "Scanner", x + 8, cardsTop + 8, 0xFF9CA3AF, false);
        bigText(g, running ? "Running" : "Off", x + 8, cardsTop + 24, running ? 0xFF4ADE80 : 0xFF64748B, 1.5F);
        g.text(font, scanner.getVisitedShops().size() + " scanned recently", x + 8, cardsTop + 46, 0xFF64748B, false);
        g.text(font, StateManager.getInstance().getPendingCount() + " waiting for reply", x + 8, cardsTop + 57, 0xFF64748B, false);
    }

    private void drawBoxesCard(GuiGraphicsExtractor g, int x) {
        g.text(font, "Display", x + 8, cardsTop + 8, 0xFF9CA3AF, false);
        String description = modeDescription(ModConfig.get().getOverlayMode());
        if (!description.isEmpty()) {
            g.text(font, font.plainSubstrByWidth(description, colW - 16), x + 8, cardsTop + 45, 0xFF64748B, false);
        }
    }

    private void drawSyncCard(GuiGraphicsExtractor g, int x) {
        SyncManager sync = SyncManager.getInstance();
        int pending = sync.getPendingCount();
        g.text(font, "Sync", x + 8, cardsTop + 8, 0xFF9CA3AF, false);
        // Sending takes priority over the count, e.g. 3 pending and not sending shows "3 unsent";
        // the colour depends only on whether anything is pending.
        String headline = sync.isSending() ? "Sending…" : pending == 0 ? "Synced" : pending + " unsent";
        bigText(g, headline, x + 8, cardsTop + 24, pending == 0 ? 0xFF4ADE80 : 0xFFF59E0B, 1.5F);
        g.text(font, sync.getLastSendAt() == 0 ? "Nothing sent yet"
                : "Sent " + ago(sync.getLastSendAt()).toLowerCase(), x + 8, cardsTop + 46, 0xFF64748B, false);
        int minutes = ModConfig.get().getAutoSyncMinutes();
        String error = sync.getLastError();
        // An error replaces the auto-sync line with short fixed text; the full message appears in
        // the footer.
        if (error != null) {
            g.text(font, font.plainSubstrByWidth("Server unreachable", colW - 16), x + 8, cardsTop + 57, 0xFFF87171, false);
        } else {
            g.text(font, minutes == 0 ? "Auto-sync off" : "Auto every " + minutes + " min",
                    x + 8, cardsTop + 57, 0xFF64748B, false);
        }
    }

    private void drawClaimStrip(GuiGraphicsExtractor g) {
        String claim = StateManager.getInstance().getClaimId();
        // An empty claim id counts as not being in a claim, so the strip falls back to every shop
        // in the loaded world, or none without a level.
        boolean inClaim = claim != null && !claim.isEmpty();
        Minecraft mc = Minecraft.getInstance();
        List<ShopData> shops = inClaim ? ShopManager.getInstance().getShopsInClaim(claim)
                : mc.level != null ? ShopManager.getInstance().getShopsInWorld(mc.level) : List.of();

        g.text(font, inClaim ? "In this claim · " + claim : "In this dimension", left + PAD, stripTop, 0xFF9CA3AF, false);

        int count = shops.size();
        double ratioSum = 0;
        int low = 0;
        int empty = 0;
        int deals = 0;
        for (ShopData shop : shops) {
            float ratio = shop.getStockRatio();
            ratioSum += ratio;
            // A shop with zero stock counts only as empty, never as low; deals are counted
            // separately, so one shop can add to both.
            if (shop.stock() == 0) {
                empty++;
            } else if (ratio < LOW_STOCK) {
                low++;
            }
            if (MarketStats.isGoodDeal(shop)) {
                deals++;
            }
        }
        // Mean stock ratio, e.g. ratios 1.0, 0.5 and 0 give 0.5, shown as "50%"; with no shops it
        // stays 0 and the tile shows "-".
        float avg = count == 0 ? 0 : (float) (ratioSum / count);

        tile(g, 0, String.valueOf(count), "Shops", 0xFFE2E8F0);
        tile(g, 1, count == 0 ? "-" : Math.round(avg * 100) + "%", "Avg stock",
                count == 0 ? 0xFF64748B : 0xFF000000 | (Color.stockColor(Math.max(avg, 0.001f)) & 0xFFFFFF));
        tile(g, 2, String.valueOf(low), "Low stock", low > 0 ? 0xFFF59E0B : 0xFFE2E8F0);
        tile(g, 3, String.valueOf(empty), "Empty", empty > 0 ? 0xFFF87171 : 0xFFE2E8F0);
        // The same deal count is labelled by the configured side, matching the deal side control's
        // wording.
        String dealLabel = ModConfig.get().getDealSide() == ModConfig.DealSide.BUY ? "Steals" : "Sell spots";
        tile(g, 4, String.valueOf(deals), dealLabel, deals > 0 ? 0xFFF59E0B : 0xFFE2E8F0);
    }

    private void tile(GuiGraphicsExtractor g, int i, String value, String label, int valueColor) {
        int x = tileX(i);
        int y = stripTop + 13;
        bigText(g, value, x + 7, y + 8, valueColor, 1.5F);
        g.text(font, label, x + 7, y + 28, 0xFF64748B, false);
    }

    private void drawFooter(GuiGraphicsExtractor g) {
        SyncManager sync = SyncManager.getInstance();
        String error = sync.getLastError();
        int y = top + panelH - FOOTER_H + 5;
        // An error replaces the shop count and refresh time in the footer line.
        if (error != null) {
            g.text(font, error, left + PAD, y, 0xFFF87171, false);
        } else {
            String refresh = sync.getLastRefreshAt() == 0 ? "not refreshed yet"
                    : "refreshed " + ago(sync.getLastRefreshAt()).toLowerCase();
            g.text(font, ShopManager.getInstance().getShopCount() + " shops known · " + refresh, left + PAD, y, 0xFF64748B, false);
        }
        String close = "F10 to close";
        g.text(font, close, left + panelW - PAD - font.width(close), y, 0xFF64748B, false);
    }

    /** "3 min ago" style formatting. */
    static String ago(long timestamp) {
        if (timestamp == 0L) {
            return "Not yet";
        }
        // Whole elapsed seconds; e.g. 150 s gives "2 min ago" and 200 minutes gives "3 h ago"
        // through integer division.
        long seconds = (System.currentTimeMillis() - timestamp) / 1000L;
        if (seconds < 60) {
            return "Just now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " min ago";
        }
        return (minutes / 60) + " h ago";
    }
}
