/*
 * A horizontal slider over a numeric range whose value always lands on a step grid counted from
 * min. Clicks and drags map the pointer onto the track, while the two handled keys move the value
 * one step. Both routes go through setValue, which snaps and clamps the value and calls onChange
 * only when the result differs from the current value. Drawing reads the same value to place the
 * progress bar and knob, and it prints the value through the format function in a strip reserved
 * on the right.
 */
package me.lorrinix.stockmanager.client.gui.widget;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A flush horizontal slider - the replacement for the chunky vanilla one. */
public class FlatSlider extends AbstractWidget {
    /** Reserved for the value readout on the right. */
    private static final int VALUE_WIDTH = 48;

    private final double min;
    private final double max;
    private final double step;
    private final DoubleFunction<String> format;
    private final DoubleConsumer onChange;
    /**
     * Always a snapped value within min..max, because the constructor and setValue both pass it
     * through snap.
     */
    private double value;

    public FlatSlider(int x, int y, int width, int height, Component label, double min, double max,
                      double step, double value, DoubleFunction<String> format, DoubleConsumer onChange) {
        super(x, y, width, height, label);
        this.min = min;
        this.max = max;
        this.step = step;
        this.format = format;
        this.onChange = onChange;
        this.value = snap(value);
    }

    private double snap(double v) {
        // Rounds to the nearest whole step counted from min, then clamps. With min 0 and step
        // 0.05, an input of 0.52 is 10.4 steps, which rounds to 10 and gives 0.5.
        double snapped = Math.round((v - min) / step) * step + min;
        return Math.max(min, Math.min(max, snapped));
    }

    private void setValue(double v) {
        double snapped = snap(v);
        // Only a real change notifies the listener, so dragging within one step, or stepping past
        // an end, calls nothing.
        if (snapped != this.value) {
            this.value = snapped;
            onChange.accept(this.value);
        }
    }

    private int trackRight() {
        // The track stops 48 px short of the widget's right edge; that strip holds the value text.
        return getX() + getWidth() - VALUE_WIDTH;
    }

    private void setFromMouse(double mouseX) {
        // Maps the pointer to 0..1 across the track and clamps it, so dragging past either end
        // pins the value to min or max. Take a widget at x 100 with width 248: the track runs to
        // 300, and a pointer at 200 on a 1 to 32 slider gives 16.5, which snaps to 17.
        double t = (mouseX - getX()) / (trackRight() - getX());
        setValue(min + Math.max(0, Math.min(1, t)) * (max - min));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Click and drag both jump the value to the pointer's position rather than moving it
        // relative to the pointer.
        setFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {
        setFromMouse(event.x());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The left arrow steps down, the right arrow steps up.
        if (event.key() == GLFW.GLFW_KEY_LEFT) {
            setValue(value - step);
            // Returns true to mark the key as handled.
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_RIGHT) {
            setValue(value + step);
            return true;
        }
        // Any other key falls through to the default widget handling.
        return super.keyPressed(event);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        int x = getX();
        int right = trackRight();
        int midY = getY() + getHeight() / 2;
        double t = (value - min) / (max - min);
        // Progress ends at the value's fraction of the track length, and the knob is centred on
        // that point.
        int fillEnd = x + (int) Math.round(t * (right - x));

        boolean hot = isHoveredOrFocused();
        // Track, then progress, then the knob; progress and knob brighten on hover.
        g.fill(x, midY - 2, right, midY + 2, 0xFF1F2937);
        g.fill(x, midY - 2, fillEnd, midY + 2, hot ? 0xFFF59E0B : 0xFFD97706);
        // The knob is 4 px wide and 10 px tall, 6 px taller than the 4 px track.
        g.fill(fillEnd - 2, midY - 5, fillEnd + 2, midY + 5, hot ? 0xFFFFFFFF : 0xFFF59E0B);

        String text = this.format.apply(value);
        // The readout is right-aligned to the widget's edge, and midY - 4 centres the 9 px text on
        // the track.
        int textX = getX() + getWidth() - font.width(text);
        int textY = midY - font.lineHeight / 2;
        g.text(font, text, textX, textY, 0xFFE2E8F0, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        this.defaultButtonNarrationText(narration);
    }
}
