/*
 * A button that paints itself in one of four styles and passes presses to a callback. The
 * constructor fixes the style for the button's whole life. The selected flag, set from outside,
 * changes only how the TAB style looks. On each frame, extractContents picks the fill, border and
 * text colour from the style, the hover or focus state and whether the button is active. It then
 * draws the label centred in the box.
 */
package me.lorrinix.stockmanager.client.gui.widget;

import java.util.function.Consumer;

import me.lorrinix.stockmanager.client.gui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** A flat, hand-painted button - the replacement for the bevelled vanilla one. */
public class FlatButton extends AbstractButton {

    public enum Style {
        /** Filled accent for the single most important action on a screen. */
        PRIMARY,
        /** Outlined; the default for everything else. */
        SECONDARY,
        /** Filled and underlined when selected, for rows of tabs. */
        TAB,
        /** Text only, no box. */
        LINK
    }

    private final Style style;
    /**
     * Receives the button itself, so one handler can act on whichever button fired it.
     */
    private final Consumer<FlatButton> onPress;
    /**
     * Read only by the TAB style when painting.
     */
    private boolean selected;

    public FlatButton(int x, int y, int width, int height, Component label, Style style, Consumer<FlatButton> onPress) {
        super(x, y, width, height, label);
        this.style = style;
        this.onPress = onPress;
    }

    /** Only meaningful for {@link Style#TAB}; lights the active tab. */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // The input is not used; every press simply runs the callback.
        onPress.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();
        // The highlight needs the button to be active, so a disabled button never lights up.
        boolean hot = isHoveredOrFocused() && this.active;

        int textColor;
        switch (style) {
            case PRIMARY -> {
                // A disabled primary button loses the accent fill entirely and shows muted text.
                g.fill(x, y, x + w, y + h, !this.active ? 0xFF1F2937 : (hot ? 0xFFF59E0B : 0xFFD97706));
                textColor = this.active ? 0xFFFFFFFF : 0xFF64748B;
            }
            case SECONDARY -> {
                // On hover the fill becomes a faint translucent accent and the border turns
                // accent-coloured.
                Theme.box(g, x, y, w, h, hot ? 0x14D97706 : 0xFF12161F, hot ? 0xFFD97706 : 0xFF1E2638);
                textColor = this.active ? 0xFFE2E8F0 : 0xFF64748B;
            }
            case TAB -> {
                // Unselected tabs paint no background, only text.
                if (selected) {
                    g.fill(x, y, x + w, y + h, 0xFF12161F);
                    // Accent underline tying the active tab to the page below.
                    g.fill(x, y + h - 2, x + w, y + h, 0xFFD97706);
                }
                textColor = selected ? 0xFFF59E0B : (hot ? 0xFFE2E8F0 : 0xFF9CA3AF);
            }
            // LINK is text only: blue until hovered, and it does not check active.
            default -> textColor = hot ? 0xFFE2E8F0 : 0xFF60A5FA;
        }

        String text = this.getMessage().getString();
        // Centred horizontally. If the text is wider than the button, it starts left of x.
        int textX = x + (w - font.width(text)) / 2;
        // With the font's 9 px line height, a 16 px button gets (16 - 9) / 2 + 1, putting the text
        // 4 px below the top.
        int textY = y + (h - font.lineHeight) / 2 + 1;
        g.text(font, text, textX, textY, textColor, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        this.defaultButtonNarrationText(narration);
    }
}
