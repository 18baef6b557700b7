package me.lorrinix.stockmanager.client.gui;

import java.util.Locale;

import me.lorrinix.stockmanager.client.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Edits the scanner settings in ModConfig. Save writes them and Cancel discards them, and both
 * return to parent.
 */
@Environment(EnvType.CLIENT)
public class ScannerSettingsView extends ClosableScreen {

    private final Screen parent;
    private EditBox radiusField;
    private EditBox pendingField;
    private EditBox cooldownField;
    private EditBox jitterField;

    public ScannerSettingsView(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // Fields are refilled from the current settings on every init, so unsaved edits are lost
        // whenever the screen re-inits.
        ModConfig config = ModConfig.get();

        int fieldWidth = 100;
        int fieldHeight = 20;
        int centerX = this.width / 2 - fieldWidth / 2;
        int startY = 40;
        // The fields sit at y = 40, 75, 110 and 145. The labels in extractRenderState are drawn at
        // 45, 80, 115 and 150 to line up with them.
        int spacing = 35;

        radiusField = new EditBox(this.font, centerX, startY, fieldWidth, fieldHeight, Component.literal("Radius"));
        radiusField.setValue(String.valueOf(config.getScannerRadius()));
        this.addRenderableWidget(radiusField);

        pendingField = new EditBox(this.font, centerX, startY + spacing, fieldWidth, fieldHeight, Component.literal("Max Pending"));
        pendingField.setValue(String.valueOf(config.getMaxPendingInteractions()));
        this.addRenderableWidget(pendingField);

        cooldownField = new EditBox(this.font, centerX, startY + spacing * 2, fieldWidth, fieldHeight, Component.literal("Cooldown"));
        cooldownField.setValue(String.valueOf(config.getScanCooldownTicks()));
        this.addRenderableWidget(cooldownField);

        jitterField = new EditBox(this.font, centerX, startY + spacing * 3, fieldWidth, fieldHeight, Component.literal("Jitter"));
        // Shown with a dot whatever the locale, as Double.parseDouble reads it back on Save.
        jitterField.setValue(String.format(Locale.ROOT, "%.2f", config.getScanCooldownJitter()));
        this.addRenderableWidget(jitterField);

        Button saveButton = Button.builder(
                Component.literal("Save"),
                button -> {
                    // Each field is parsed on its own. Text that fails to parse leaves that one
                    // setting unchanged while the others are still saved. trim() accepts
                    // surrounding spaces. ModConfig's setters clamp each value to its range.
                    try { config.setScannerRadius(Double.parseDouble(radiusField.getValue().trim())); } catch (NumberFormatException ignored) {}
                    try { config.setMaxPendingInteractions(Integer.parseInt(pendingField.getValue().trim())); } catch (NumberFormatException ignored) {}
                    try { config.setScanCooldownTicks(Integer.parseInt(cooldownField.getValue().trim())); } catch (NumberFormatException ignored) {}
                    try { config.setScanCooldownJitter(Double.parseDouble(jitterField.getValue().trim())); } catch (NumberFormatException ignored) {}
                    ModConfig.save();
                    Minecraft.getInstance().gui.setScreen(parent);
                }
        ).bounds(this.width / 2 - 105, this.height - 30, 100, 20).build();

        Button cancelButton = Button.builder(
                Component.translatable("gui.cancel"),
                button -> Minecraft.getInstance().gui.setScreen(parent)
        ).bounds(this.width / 2 + 5, this.height - 30, 100, 20).build();

        this.addRenderableWidget(saveButton);
        this.addRenderableWidget(cancelButton);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);

        context.centeredText(this.font, this.title, this.width / 2, 15, -1);

        // Labels start at center-160, left of the fields, which begin at center-50.
        context.text(this.font, "Radius:", this.width / 2 - 160, 45, -1);
        context.text(this.font, "Max Pending:", this.width / 2 - 160, 80, -1);
        context.text(this.font, "Cooldown (ticks):", this.width / 2 - 160, 115, -1);
        context.text(this.font, "Jitter (0-1):", this.width / 2 - 160, 150, -1);
    }
}
