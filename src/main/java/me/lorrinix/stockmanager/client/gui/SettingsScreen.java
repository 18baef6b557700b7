/*
 * Builds the settings panel: a Back link in the top-right corner, then a Scanner section of five
 * slider rows and a Sync section with one slider and one toggle. initPanel works out every row's
 * position from the panel's top and left edges. It stores the two section title positions in
 * fields, and extractPanelForeground later paints the titles and their rules at those positions.
 * Each control starts from the current config value and gets a setter that is called whenever the
 * player changes it.
 */
package me.lorrinix.stockmanager.client.gui;

import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.widget.FlatButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Settings screen. Sliders and toggles write straight to {@link ModConfig}; the config is saved
 * when the screen closes.
 */
public class SettingsScreen extends PanelScreen {
    private static final int LABEL_W = 92;
    private static final int ROW_H = 22;

    /**
     * Screen to return to; onClose hands control back to it after saving.
     */
    private final Screen parent;

    // Section title positions, filled in initPanel() and painted in extractPanelForeground().
    private int scannerTitleY;
    private int syncTitleY;

    public SettingsScreen(Screen parent) {
        super(Component.literal("StockManager settings"));
        this.parent = parent;
    }

    @Override protected int[] panelSize() { return new int[]{340, 250}; }

    @Override
    protected void initPanel() {
        ModConfig config = ModConfig.get();
        // Rows start 14 px in from the panel's left edge and span its width less 28, which leaves
        // 14 px clear on each side.
        int x = left + PAD + 4;
        int w = panelW - 2 * PAD - 8;

        String back = "Back";
        // The Back link is exactly as wide as its text plus 8 px, and its right end sits 10 px in
        // from the panel's right edge.
        int backW = font.width(back) + 8;
        addRenderableWidget(new FlatButton(left + panelW - PAD - backW, top + 3, backW, 16,
                Component.literal(back), FlatButton.Style.LINK, b -> onClose()));

        // The scanner title sits 32 px below the panel top and its first row 14 px below the
        // title. Each further row adds 22 px, so the fifth row lands at scannerTitleY + 102.
        scannerTitleY = top + HEADER_H + PAD;
        int y = scannerTitleY + 14;

        // Each call gets bounds, a step, the current config value, a readout formatter and a
        // setter. Integer settings cast the double with (int), which truncates.
        slider(x, y, LABEL_W, w, "Radius", "Blocks around you to scan, capped at your reach.",
                1, 32, 1, config.getScannerRadius(), v -> (int) v + " blocks", config::setScannerRadius);
        y += ROW_H;
        // The readout picks singular or plural: 1 gives "1 tick", 5 gives "5 ticks".
        slider(x, y, LABEL_W, w, "Cooldown", "Ticks between scans. Higher is gentler on the server.",
                1, 40, 1, config.getScanCooldownTicks(),
                v -> (int) v + ((int) v == 1 ? " tick" : " ticks"), v -> config.setScanCooldownTicks((int) v));
        y += ROW_H;
        // Jitter is a fraction from 0 to 1 in 0.05 steps, shown as a percentage: 0.35 reads "35%".
        slider(x, y, LABEL_W, w, "Jitter", "Random variation in the cooldown, so scans look less robotic.",
                0, 1, 0.05, config.getScanCooldownJitter(),
                v -> Math.round(v * 100) + "%", config::setScanCooldownJitter);
        y += ROW_H;
        slider(x, y, LABEL_W, w, "Max pending", "Shop clicks waiting for a reply before the scanner pauses.",
                1, 20, 1, config.getMaxPendingInteractions(),
                v -> String.valueOf((int) v), v -> config.setMaxPendingInteractions((int) v));
        y += ROW_H;
        slider(x, y, LABEL_W, w, "Rescan after", "How long a scanned shop is skipped before it's checked again.",
                1, 60, 1, config.getRescanMinutes(), v -> (int) v + " min", v -> config.setRescanMinutes((int) v));

        // The sync section starts 30 px below the last scanner row, 8 px more than the normal row
        // gap, so the two sections stand apart.
        syncTitleY = y + ROW_H + 8;
        y = syncTitleY + 14;

        // Zero is the lowest value and reads "Off"; any other value reads "every N min".
        slider(x, y, LABEL_W, w, "Auto-sync", "Send changes automatically this often.",
                0, 30, 1, config.getAutoSyncMinutes(),
                v -> (int) v == 0 ? "Off" : "every " + (int) v + " min", v -> config.setAutoSyncMinutes((int) v));
        // The toggle sits one row plus 4 px below the auto-sync slider. It passes null where the
        // sliders pass a description.
        toggle(x, y + ROW_H + 4, w, "Send on leave", null, config.isSyncOnDisconnect(), config::setSyncOnDisconnect);
    }

    @Override
    protected void extractPanelForeground(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        section(g, "Scanner", scannerTitleY);
        section(g, "Sync", syncTitleY);
        // Footer hint, drawn 13 px above the panel's bottom edge.
        g.text(font, "Hover a setting for details", left + PAD, top + panelH - FOOTER_H + 5, 0xFF64748B, false);
    }

    /** A small title with a rule running beside it to the panel's right edge. */
    private void section(GuiGraphicsExtractor g, String title, int y) {
        g.text(font, title, left + PAD, y, 0xFFE2E8F0, false);
        // The rule starts 6 px after the title text and ends 10 px in from the right edge; y + 4
        // puts it level with the middle of the 9 px text.
        Theme.hLine(g, left + PAD + font.width(title) + 6, left + panelW - PAD, y + 4, 0xFF1E2638);
    }

    @Override
    public void onClose() {
        // Saving before switching screens means that both the Back link and any other path into
        // onClose keep the edits.
        ModConfig.save();
        Minecraft.getInstance().gui.setScreen(parent);
    }
}
