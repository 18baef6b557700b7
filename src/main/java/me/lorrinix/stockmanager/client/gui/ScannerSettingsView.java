package me.lorrinix.stockmanager.client.gui;

import me.lorrinix.stockmanager.client.MainClient;
import me.lorrinix.stockmanager.client.TrackedStockManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Edits the TrackedStockManager settings. Save writes them and Cancel discards them, and both
 * return to parent.
 */
@Environment(EnvType.CLIENT)
public class ScannerSettingsView extends ClosableScreen {

    private final class_437 parent;
    private class_342 radiusField;
    private class_342 pendingField;
    private class_342 perTickField;
    private class_342 cooldownField;
    private class_342 jitterField;

    public ScannerSettingsView(class_2561 title, class_437 parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Fields are refilled from the current settings on every init, so unsaved edits are lost
        // whenever the screen re-inits.
        TrackedStockManager config = TrackedStockManager.getInstance();

        int fieldWidth = 100;
        int fieldHeight = 20;
        int centerX = this.field_22789 / 2 - fieldWidth / 2;
        int startY = 40;
        // The fields sit at y = 40, 75, 110, 145 and 180. The labels in method_25394 are drawn at
        // 45, 80, 115, 150 and 185 to line up with them.
        int spacing = 35;

        radiusField = new class_342(this.field_22793, centerX, startY, fieldWidth, fieldHeight, class_2561.method_43470("Radius"));
        radiusField.method_1852(String.valueOf(config.getScannerRadius()));
        this.method_37063(radiusField);

        pendingField = new class_342(this.field_22793, centerX, startY + spacing, fieldWidth, fieldHeight, class_2561.method_43470("Max Pending"));
        pendingField.method_1852(String.valueOf(config.getMaxPendingInteractions()));
        this.method_37063(pendingField);

        perTickField = new class_342(this.field_22793, centerX, startY + spacing * 2, fieldWidth, fieldHeight, class_2561.method_43470("Max Per Cycle"));
        perTickField.method_1852(String.valueOf(config.getMaxInteractionsPerTick()));
        this.method_37063(perTickField);

        cooldownField = new class_342(this.field_22793, centerX, startY + spacing * 3, fieldWidth, fieldHeight, class_2561.method_43470("Cooldown"));
        cooldownField.method_1852(String.valueOf(config.getScanCooldownTicks()));
        this.method_37063(cooldownField);

        jitterField = new class_342(this.field_22793, centerX, startY + spacing * 4, fieldWidth, fieldHeight, class_2561.method_43470("Jitter"));
        jitterField.method_1852(String.format("%.2f", config.getScanCooldownJitter()));
        this.method_37063(jitterField);

        class_4185 saveButton = class_4185.method_46430(
                class_2561.method_43470("Save"),
                button -> {
                    // Each field is parsed on its own. Text that fails to parse leaves that one
                    // setting unchanged while the others are still saved. trim() accepts
                    // surrounding spaces.
                    try { config.setScannerRadius(Double.parseDouble(radiusField.method_1882().trim())); } catch (NumberFormatException ignored) {}
                    try { config.setMaxPendingInteractions(Integer.parseInt(pendingField.method_1882().trim())); } catch (NumberFormatException ignored) {}
                    try { config.setMaxInteractionsPerTick(Integer.parseInt(perTickField.method_1882().trim())); } catch (NumberFormatException ignored) {}
                    // Cooldown and jitter are range-checked by their setters. Radius, pending and
                    // per-tick values are stored as typed, including zero or negatives.
                    try { config.setScanCooldownTicks(Integer.parseInt(cooldownField.method_1882().trim())); } catch (NumberFormatException ignored) {}
                    try { config.setScanCooldownJitter(Double.parseDouble(jitterField.method_1882().trim())); } catch (NumberFormatException ignored) {}
                    MainClient.setScreen(parent);
                }
        ).method_46434(this.field_22789 / 2 - 105, this.field_22790 - 30, 100, 20).method_46431();

        class_4185 cancelButton = class_4185.method_46430(
                class_2561.method_43471("gui.cancel"),
                button -> MainClient.setScreen(parent)
        ).method_46434(this.field_22789 / 2 + 5, this.field_22790 - 30, 100, 20).method_46431();

        this.method_37063(saveButton);
        this.method_37063(cancelButton);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 15, -1);

        // Labels start at center-160, left of the fields, which begin at center-50.
        context.method_25303(this.field_22793, "Radius:", this.field_22789 / 2 - 160, 45, -1);
        context.method_25303(this.field_22793, "Max Pending:", this.field_22789 / 2 - 160, 80, -1);
        context.method_25303(this.field_22793, "Max Per Cycle:", this.field_22789 / 2 - 160, 115, -1);
        context.method_25303(this.field_22793, "Cooldown (ticks):", this.field_22789 / 2 - 160, 150, -1);
        context.method_25303(this.field_22793, "Jitter (0-1):", this.field_22789 / 2 - 160, 185, -1);
    }
}
