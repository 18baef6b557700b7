/*
 * Provides the common panel shell that the dashboard and other panel screens extend: it sizes and
 * centres the panel, paints the dimmed background, header and footer chrome, and calls subclass
 * hooks for layout and drawing. init clears the label list and computes left, top, panelW and
 * panelH before calling initPanel, so subclass layout can rely on them. The slider and toggle
 * helpers add a widget and queue its text label, and the labels are painted after the widgets each
 * frame. The open-panel key also closes the screen, and closing saves the config.
 */
package me.lorrinix.stockmanager.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import me.lorrinix.stockmanager.client.KeybindManager;
import me.lorrinix.stockmanager.client.config.ModConfig;
import me.lorrinix.stockmanager.client.gui.widget.FlatSlider;
import me.lorrinix.stockmanager.client.gui.widget.FlatToggle;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

/** Shared shell for the panel screens: a centered flat panel with a header and a
 *  footer. Subclasses lay out their controls inside the content area; labels are
 *  collected during layout and painted along with the title every frame. */
public abstract class PanelScreen extends Screen {
    protected static final int HEADER_H = 22;
    protected static final int FOOTER_H = 18;
    protected static final int PAD = 10;

    /** A text label; an optional hint is drawn dimmer beneath it. */
    protected record Label(String text, String hint, int x, int y, int color) {
    }

    /**
     * Filled during initPanel through the widget helpers and cleared on every init, so a rebuild
     * does not duplicate labels.
     */
    protected final List<Label> labels = new ArrayList<>();

    protected int left;
    protected int top;
    protected int panelW;
    protected int panelH;

    protected PanelScreen(Component title) {
        super(title);
    }

    /** Panel size before clamping to the window. */
    protected abstract int[] panelSize();

    /** Lay out the content area between the header and the footer. */
    protected abstract void initPanel();

    @Override
    protected final void init() {
        labels.clear();
        int[] size = panelSize();
        // Clamps to leave at least 4 px on each side, e.g. 540x286 in a 500x250 window becomes
        // 492x242 at left 4, top 4.
        panelW = Math.min(size[0], width - 8);
        panelH = Math.min(size[1], height - 8);
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;
        initPanel();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Dim the world.
        g.fill(0, 0, width, height, 0xB30B0D12);

        // Order matters: the dim fill, then the panel box, the translucent header tint and
        // dividers, and only then the subclass backgrounds on top.
        Theme.box(g, left, top, panelW, panelH, 0xFF0D1017, 0xFF1E2638);
        // Header strip + dividers in one palette.
        g.fill(left + 1, top + 1, left + panelW - 1, top + HEADER_H, 0x14D97706);
        Theme.hLine(g, left, left + panelW, top + HEADER_H, 0xFF1E2638);
        Theme.hLine(g, left, left + panelW, top + panelH - FOOTER_H, 0xFF1E2638);

        extractPanelBackground(g);
    }

    /** Hook for subclasses to paint their content areas over the chrome. */
    protected void extractPanelBackground(GuiGraphicsExtractor g) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Super's pass runs first so the title, labels and the foreground hook are drawn over the
        // chrome and widgets.
        super.extractRenderState(g, mouseX, mouseY, delta);
        g.text(font, getTitle().getString(), left + PAD, top + 7, 0xFFF59E0B, false);
        for (Label label : labels) {
            g.text(font, label.text(), label.x(), label.y(), label.color(), false);
            if (label.hint() != null) {
                // Hints sit 11 px below their label in a dimmer colour.
                g.text(font, label.hint(), label.x(), label.y() + 11, 0xFF64748B, false);
            }
        }
        extractPanelForeground(g, mouseX, mouseY);
    }

    /** Text drawn above the chrome and widgets. */
    protected void extractPanelForeground(GuiGraphicsExtractor g, int mouseX, int mouseY) {
    }

    /** Draws text scaled from its top-left corner, for large stat numbers. */
    protected void bigText(GuiGraphicsExtractor g, String text, int x, int y, int color, float scale) {
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // Translating before scaling keeps x and y in unscaled screen pixels while the glyphs grow
        // by the scale; the push and pop stop the scale reaching later drawing.
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.text(font, text, 0, 0, color, false);
        pose.popMatrix();
    }

    // --- widget helpers ------------------------------------------------------

    protected void slider(int x, int y, int labelW, int w, String label, String tooltip,
                          double min, double max, double step, double value,
                          DoubleFunction<String> format, DoubleConsumer onChange) {
        // The label is offset 5 px to sit level with the 18 px slider, which starts labelW px to
        // the right and fills the rest of w.
        labels.add(new Label(label, null, x, y + 5, 0xFF9CA3AF));
        FlatSlider slider = new FlatSlider(x + labelW, y, w - labelW, 18,
                Component.literal(label), min, max, step, value, format, onChange);
        slider.setTooltip(Tooltip.create(Component.literal(tooltip)));
        addRenderableWidget(slider);
    }

    protected FlatToggle toggle(int x, int y, int w, String label, String hint, boolean value,
                                Consumer<Boolean> onChange) {
        labels.add(new Label(label, hint, x, y + 2, 0xFF9CA3AF));
        // The switch is right-aligned 22 px from the end of the row, and the widget is returned so
        // callers can add a tooltip.
        return addRenderableWidget(new FlatToggle(x + w - FlatToggle.WIDTH, y,
                Component.literal(label), value, onChange));
    }

    // --- close keybind ---------------------------------------------------------

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Pressing the open-panel key again closes the panel (symmetric with opening);
        // every other key goes to the focused widget as usual.
        KeyMapping openKey = KeybindManager.getInstance().get(KeybindManager.KeybindAction.OPEN_PANEL);
        // Compares the key currently bound to the open-panel action, so rebinding it changes the
        // close key as well; a missing mapping skips the check. A focused text box gets the key
        // instead, so typing its letter does not close the panel.
        if (openKey != null && !(getFocused() instanceof EditBox) && KeyMappingHelper.getBoundKeyOf(openKey).getValue() == event.key()) {
            Minecraft.getInstance().gui.setScreen(null);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void removed() {
        // Settings are saved when the panel closes.
        ModConfig.save();
        super.removed();
    }
}
