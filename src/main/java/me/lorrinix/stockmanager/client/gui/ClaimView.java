package me.lorrinix.stockmanager.client.gui;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

import me.lorrinix.stockmanager.client.MainClient;
import me.lorrinix.stockmanager.client.gui.list.ShopView;
import me.lorrinix.stockmanager.client.network.WebSyncClient;
import me.lorrinix.stockmanager.client.shop.ShopManager;
import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Top-level screen with a grid of claim-id buttons, Refresh and Send at the top right, and Done at
 * the bottom.
 */
@Environment(EnvType.CLIENT)
public class ClaimView extends ClosableScreen {


    private static final int COLUMNS = 3; // adjust as needed
    private static final int ITEM_WIDTH = 200;
    private static final int ITEM_HEIGHT = 40;
    private static final int SPACING = 20;
    private static final int TOP_MARGIN = 40;

    public ClaimView(class_2561 title) {
        super(title);
    }

    /**
     * Buttons are re-added on every init, so the rebuild after Refresh redraws the claim grid from
     * current ShopManager data.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        addSyncButtons();
        addClaimButtons();
        addDoneButton();
    }

    private void addSyncButtons() {
        int buttonWidth = 60;
        int buttonHeight = 20;
        int rightMargin = 10;

        class_4185 refreshButton = class_4185.method_46430(class_2561.method_43470("Refresh"), button -> {
                    // Disabled while the fetch runs, so a second click cannot start another fetch.
                    button.field_22763 = false;
                    class_310 client = class_310.method_1551();
                    LocalDateTime latestTimestamp = ShopManager.getInstance().getLatestTimestamp();

                    // Call the async fetch method. It returns immediately.
                    WebSyncClient.fetchShopsAsync(latestTimestamp).thenAccept(remoteShops -> client.execute(() -> {
                        // The sync is skipped when there is no client world or the result is null
                        // or empty. The screen is still rebuilt and the button re-enabled in every
                        // case.
                        if (client.field_1687 != null && remoteShops != null && !remoteShops.isEmpty()) {
                            ShopManager.getInstance().syncFromServer(remoteShops, client.field_1687);
                        }
                        // Rebuild the screen and re-enable the button on the main thread.
                        this.method_41843();
                        button.field_22763 = true;
                    }));
                })
                .method_46434(field_22789 - buttonWidth * 2 - rightMargin - 5, 10, buttonWidth, buttonHeight)
                .method_46431();

        class_4185 sendButton = class_4185.method_46430(class_2561.method_43470("Send"), button -> {
                    button.field_22763 = false;
                    List<ShopData> currentShops = ShopManager.getInstance().getAllShopsAsList();
                    WebSyncClient.sendShopsAsync(currentShops).thenAccept(success -> {
                        // This code runs after the async operation is complete.
                        // We must schedule the GUI operation to run on the main client thread.
                        class_310.method_1551().execute(() -> button.field_22763 = true
                        );
                    });
                }).method_46434(field_22789 - buttonWidth - rightMargin, 10, buttonWidth, buttonHeight)
                .method_46431();

        this.method_37063(refreshButton);
        this.method_37063(sendButton);
    }

    private void addClaimButtons() {
        // Sorted so each claim keeps the same grid slot across rebuilds.
        List<String> allClaims = ShopManager.getInstance().getAllClaimIds().stream()
                .sorted(Comparator.naturalOrder())
                .toList();
        // 3 columns of 200 px with 20 px spacing make 640 px. On an 854 px screen, startX =
        // (854-640)/2 = 107. Screens narrower than 640 px give a negative startX.
        int totalGridWidth = COLUMNS * ITEM_WIDTH + (COLUMNS - 1) * SPACING;
        int startX = (this.field_22789 - totalGridWidth) / 2;

        for (int i = 0; i < allClaims.size(); i++) {
            String claimId = allClaims.get(i);

            // Calculate grid position
            int col = i % COLUMNS;
            // Buttons fill left to right. Index 4 lands in column 1, row 1: x = startX + 220, y =
            // 40 + 60 = 100.
            int row = i / COLUMNS;

            // Calculate screen coordinates for the button
            int currentX = startX + col * (ITEM_WIDTH + SPACING);
            int currentY = TOP_MARGIN + row * (ITEM_HEIGHT + SPACING);

            class_4185 claimButton = class_4185.method_46430(class_2561.method_43470(claimId), button -> {
                        class_2561 title = class_2561.method_43470("Shops in Claim: " + claimId);
                        // Passes this screen along to ShopView together with the claim id.
                        class_437 screen = new ShopView(title, this, claimId);
                        MainClient.setScreen(screen);
                    })
                    .method_46434(currentX, currentY, ITEM_WIDTH, ITEM_HEIGHT)
                    .method_46431();
            this.method_37063(claimButton);
        }
    }

    private void addDoneButton() {
        int buttonWidth = 150;
        int buttonHeight = 20;
        // Centered horizontally, 24 px above the bottom edge.
        int buttonX = (this.field_22789 / 2) - (buttonWidth / 2);

        class_4185 doneButton = class_4185.method_46430(class_2561.method_43471("gui.done"), (button) ->
                        MainClient.closeScreen())
                .method_46434(buttonX, this.field_22790 - 24, buttonWidth, buttonHeight)
                .method_46431();
        this.method_37063(doneButton);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        drawTitle(context);
    }


    private void drawTitle(class_332 context) {
        // Centered at width/2, with its vertical middle at y = 20.
        context.method_27534(this.field_22793, this.field_22785, field_22789 / 2, 20 - this.field_22793.field_2000 / 2, -1);
    }

}
