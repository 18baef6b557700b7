/*
 * Shows a client screen with Refresh and Send buttons in the top-right corner, a centered grid of
 * buttons for every claim id the shop manager knows, and a Done button that closes the screen.
 * Refresh fetches shops newer than the latest stored timestamp, merges them into the shop manager
 * on the client thread and rebuilds the widgets so new claims appear. Send uploads all current
 * shops. Clicking a claim opens its shop list with this screen as parent.
 */
package me.lorrinix.stockmanager.client.gui;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

import me.lorrinix.stockmanager.client.gui.list.ShopView;
import me.lorrinix.stockmanager.client.network.WebSyncClient;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class ClaimView extends ClosableScreen {


    private static final int COLUMNS = 3; // adjust as needed
    private static final int ITEM_WIDTH = 200;
    private static final int ITEM_HEIGHT = 40;
    private static final int SPACING = 20;
    private static final int TOP_MARGIN = 40;

    public ClaimView(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        // Also runs again through rebuildWidgets after a refresh, which is how newly synced claims
        // get buttons.
        super.init();
        addSyncButtons();
        addClaimButtons();
        addDoneButton();
    }

    private void addSyncButtons() {
        int buttonWidth = 60;
        int buttonHeight = 20;
        // Send ends 10 px from the right edge and Refresh sits 5 px to its left, both 60 wide at y
        // = 10.
        int rightMargin = 10;

        Button refreshButton = Button.builder(Component.literal("Refresh"), button -> {
                    // Disabled while the fetch runs so repeated clicks don't start overlapping
                    // requests; the callback re-enables it.
                    button.active = false;
                    Minecraft client = Minecraft.getInstance();
                    LocalDateTime latestTimestamp = ShopManager.getInstance().getLatestTimestamp();

                    // Call the async fetch method. It returns immediately.
                    WebSyncClient.fetchShopsAsync(latestTimestamp).thenAccept(remoteShops -> client.execute(() -> {
                        // Merges only when a world is loaded and the fetch returned shops; the
                        // screen is rebuilt and the button re-enabled in every case that reaches
                        // this callback.
                        if (client.level != null && remoteShops != null && !remoteShops.isEmpty()) {
                            ShopManager.getInstance().syncFromServer(remoteShops, client.level);
                        }
                        // Rebuild the screen and re-enable the button on the main thread.
                        this.rebuildWidgets();
                        button.active = true;
                    }));
                })
                .bounds(width - buttonWidth * 2 - rightMargin - 5, 10, buttonWidth, buttonHeight)
                .build();

        Button sendButton = Button.builder(Component.literal("Send"), button -> {
                    button.active = false;
                    List<ShopData> currentShops = ShopManager.getInstance().getAllShopsAsList();
                    // The success flag is not read; the button is re-enabled on the client thread
                    // either way.
                    WebSyncClient.sendShopsAsync(currentShops).thenAccept(success -> {
                        // This code runs after the async operation is complete.
                        // We must schedule the GUI operation to run on the main client thread.
                        Minecraft.getInstance().execute(() -> button.active = true
                        );
                    });
                }).bounds(width - buttonWidth - rightMargin, 10, buttonWidth, buttonHeight)
                .build();

        this.addRenderableWidget(refreshButton);
        this.addRenderableWidget(sendButton);
    }

    private void addClaimButtons() {
        // Sorting keeps the grid order stable across rebuilds, so a claim's position depends only
        // on its rank.
        List<String> allClaims = ShopManager.getInstance().getAllClaimIds().stream()
                .sorted(Comparator.naturalOrder())
                .toList();
        // Three columns give 3*200 + 2*20 = 640 px, and startX centers that width, e.g. an
        // 854-wide screen gives (854-640)/2 = 107.
        int totalGridWidth = COLUMNS * ITEM_WIDTH + (COLUMNS - 1) * SPACING;
        int startX = (this.width - totalGridWidth) / 2;

        for (int i = 0; i < allClaims.size(); i++) {
            String claimId = allClaims.get(i);

            // Calculate grid position
            int col = i % COLUMNS;
            // Fills rows left to right: index 4 gives col 1, row 1, so x = startX + 220 and y = 40
            // + 60 = 100.
            int row = i / COLUMNS;

            // Calculate screen coordinates for the button
            int currentX = startX + col * (ITEM_WIDTH + SPACING);
            int currentY = TOP_MARGIN + row * (ITEM_HEIGHT + SPACING);

            // Each button captures its own claim id and passes this screen as the parent of the
            // shop view.
            Button claimButton = Button.builder(Component.literal(claimId), button -> {
                        Component title = Component.literal("Shops in Claim: " + claimId);
                        Screen screen = new ShopView(title, this, claimId);
                        Minecraft.getInstance().gui.setScreen(screen);
                    })
                    .bounds(currentX, currentY, ITEM_WIDTH, ITEM_HEIGHT)
                    .build();
            this.addRenderableWidget(claimButton);
        }
    }

    private void addDoneButton() {
        int buttonWidth = 150;
        int buttonHeight = 20;
        int buttonX = (this.width / 2) - (buttonWidth / 2);

        Button doneButton = Button.builder(Component.translatable("gui.done"), (button) ->
                        Minecraft.getInstance().gui.setScreen(null))
                .bounds(buttonX, this.height - 24, buttonWidth, buttonHeight)
                .build();
        this.addRenderableWidget(doneButton);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);
        drawTitle(context);
    }


    private void drawTitle(GuiGraphicsExtractor context) {
        // Lifts the title by half a font line so it is centered on y = 20, inside the 40 px band
        // above the grid.
        context.centeredText(this.font, this.title, width / 2, 20 - this.font.lineHeight / 2, -1);
    }

}
