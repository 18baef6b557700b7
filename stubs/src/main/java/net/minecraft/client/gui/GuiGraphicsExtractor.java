// Stand-in for the game's GUI drawing: records each call as a draw operation with the current pose applied, not rasterised.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** How text drawn for a widget reacts to hovering (the stand-in draws it the same either way). */
    public enum HoveredTextEffects {
        NONE
    }

    /**
     * One recorded call: kind is "fill", "text", "text_shadow", "item", "sprite" (text: the sprite id) or
     * "tooltip"; (x1, y1) and
     * (x2, y2) are the call's two corners (for text: its origin and origin + (width, lineHeight)) with
     * the pose applied, so under a rotation they are not axis-aligned.
     */
    public record DrawOp(String kind, String text, float x1, float y1, float x2, float y2, int color) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%s (%.2f,%.2f)-(%.2f,%.2f) #%08X%s", kind, x1, y1, x2, y2, color,
                    text == null ? "" : " \"" + text + "\"");
        }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<DrawOp> ops = new ArrayList<>();
    private Font tooltipFont;
    private String tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        record("fill", null, x1, y1, x2, y2, argb);
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        record(shadow ? "text_shadow" : "text", text, x, y, x + font.width(text), y + font.lineHeight, argb);
    }

    /** Draws with a shadow. */
    public void text(Font font, String text, int x, int y, int argb) {
        text(font, text, x, y, argb, true);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow);
    }

    /** Draws with a shadow, centred on x. */
    public void centeredText(Font font, String text, int x, int y, int argb) {
        text(font, text, x - font.width(text) / 2, y, argb, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int argb) {
        centeredText(font, text.getString(), x, y, argb);
    }

    /** Draws a GUI sprite stretched over the box; recorded with the sprite's id. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        record("sprite", sprite.toString(), x, y, x + width, y + height, 0xFFFFFFFF);
    }

    /** Draws a widget's label text, centred in a box. */
    public ActiveTextCollector textRendererForWidget(AbstractWidget widget, HoveredTextEffects effects) {
        Font font = Minecraft.getInstance().font;
        return (message, x1, y1, x2, y2, argb) -> text(font, message,
                (x1 + x2 - font.width(message)) / 2, (y1 + y2 - font.lineHeight) / 2 + 1, argb, true);
    }

    public void item(ItemStack stack, int x, int y, int seed) {
        fakeItem(stack, x, y);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record("item", stack.toString(), x, y, x + 16, y + 16, 0xFFFFFFFF);
    }

    /** Keeps a tooltip to draw on top of the frame; the last one set wins. */
    public void deferTooltip(Font font, String text, int x, int y) {
        tooltipFont = font;
        tooltip = text;
        tooltipX = x;
        tooltipY = y;
    }

    /** Draws the deferred tooltip, if any; the Gui calls it after the screen. */
    public void extractDeferredTooltip() {
        if (tooltip != null) {
            record("tooltip", tooltip, tooltipX, tooltipY, tooltipX + tooltipFont.width(tooltip),
                    tooltipY + tooltipFont.lineHeight, 0xFFFFFFFF);
            tooltip = null;
        }
    }

    public List<DrawOp> ops() {
        return Collections.unmodifiableList(ops);
    }

    /** The recorded operations, one per line. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        for (DrawOp op : ops) {
            out.append(op).append('\n');
        }
        return out.toString();
    }

    private void record(String kind, String text, float x1, float y1, float x2, float y2, int argb) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        ops.add(new DrawOp(kind, text, a.x, a.y, b.x, b.y, argb));
    }
}
