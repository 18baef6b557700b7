/*
 * A row of equal-width segments, one per option, with exactly one option marked selected. Clicks
 * turn the pointer position into a segment index. If that option differs from the current one, the
 * control stores it and passes it to onChange. Drawing walks the options in order and highlights
 * the selected one and the one under the pointer. The last segment gets any leftover width, so the
 * row fills the widget exactly.
 */
package me.lorrinix.stockmanager.client.gui.widget;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import me.lorrinix.stockmanager.client.gui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Equal-width segments, one selected - flat tabs wearing an outline. */
public class SegmentedControl<T> extends AbstractWidget {
    private final List<T> options;
    private final Function<T, String> label;
    private final Consumer<T> onChange;
    /**
     * Compared by reference, both to choose the highlighted segment and to decide whether a click
     * changed anything.
     */
    private T selected;

    public SegmentedControl(int x, int y, int width, int height, Component name, List<T> options,
                            Function<T, String> label, T selected, Consumer<T> onChange) {
        super(x, y, width, height, name);
        this.options = options;
        this.label = label;
        this.selected = selected;
        this.onChange = onChange;
    }

    private int segmentWidth() {
        // Integer division; any leftover pixels go to the last segment when painting.
        return getWidth() / options.size();
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The index uses the uniform width and is then clamped, so the extra pixels of a wider
        // last segment still select it. Width 100 with 3 options gives 33 px segments, and a click
        // at offset 99 computes index 3, which is clamped to 2.
        int index = (int) ((event.x() - getX()) / segmentWidth());
        index = Math.max(0, Math.min(options.size() - 1, index));
        T option = options.get(index);
        // Clicking the option that is already selected does nothing, so onChange sees only real
        // changes.
        if (option != selected) {
            selected = option;
            onChange.accept(option);
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        int segW = segmentWidth();

        for (int i = 0; i < options.size(); i++) {
            T option = options.get(i);
            int x = getX() + i * segW;
            // The last segment absorbs any rounding remainder so the control meets its right edge.
            int w = (i == options.size() - 1) ? getWidth() - i * segW : segW;
            boolean isSelected = option == selected;
            // Hover is taken from the raw pointer position for each segment, and the selected
            // segment never shows it.
            boolean hot = !isSelected && mouseX >= x && mouseX < x + w && mouseY >= getY() && mouseY < getY() + getHeight();

            Theme.box(g, x, getY(), w, getHeight(),
                    isSelected ? 0x26D97706 : (hot ? 0x14D97706 : 0xFF12161F),
                    isSelected ? 0xFFD97706 : 0xFF1E2638);

            String text = label.apply(option);
            int textX = x + (w - font.width(text)) / 2;
            g.text(font, text, textX, getY() + (getHeight() - font.lineHeight) / 2 + 1,
                    isSelected ? 0xFFF59E0B : (hot ? 0xFFE2E8F0 : 0xFF9CA3AF), false);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        this.defaultButtonNarrationText(narration);
    }
}
