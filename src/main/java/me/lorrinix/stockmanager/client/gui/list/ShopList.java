/*
 * Provides a scrolling list widget that holds one ShopItem per ShopData. setShops replaces all
 * entries and resets the scroll. Each entry's click callback forwards its ShopData to the consumer
 * set by setOnEntryClick, and that consumer is read only when a click happens, so it can be set
 * before or after setShops. The scrollbar is drawn at the right edge with the default scroller
 * sprites, and getRowWidth leaves room for it. Several overrides do nothing but delegate to the
 * superclass.
 */
package me.lorrinix.stockmanager.client.gui.list;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ComponentPath;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * A scrolling list of shop items, one entry per shop.
 */
@Environment(EnvType.CLIENT)
public class ShopList extends AbstractSelectionList<ShopItem> {
    /**
     * Used for the scrollbar's x position, the sprite width and the row width, so all three stay
     * consistent.
     */
    private static final int SCROLLBAR_WIDTH = 9;
    private static final Identifier SCROLLER_TEXTURE = Identifier.withDefaultNamespace("widget/scroller");
    private static final Identifier SCROLLER_BACKGROUND_TEXTURE = Identifier.withDefaultNamespace("widget/scroller_background");
    private Consumer<ShopData> onEntryClick;

    public ShopList(Minecraft client, int width, int height, int y, int itemHeight) {
        super(client, width, height, y, itemHeight);
    }

    public void setOnEntryClick(Consumer<ShopData> onEntryClick) {
        this.onEntryClick = onEntryClick;
    }

    /**
     * Populate the list with shop entries.
     */
    public void setShops(List<ShopData> shopList) {
        // Clear existing entries
        this.clearEntries();
        
        // Add new entries
        for (ShopData data : shopList) {
            // Each lambda captures its own data and reads onEntryClick when run; while it is null,
            // clicks do nothing, although ShopItem still reports a left click as handled.
            addEntry(new ShopItem(data, () -> {
                if (onEntryClick != null) {
                    onEntryClick.accept(data);
                }
            }));
        }
        
        // Reset scroll position
        this.setScrollAmount(0.0D);
    }

    protected int scrollBarX() {
        // Puts the bar flush with the right edge; a list at x 10 with width 300 gives 301.
        return this.getX() + this.width - SCROLLBAR_WIDTH;
    }

    @Override
    protected void extractScrollbar(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        // When the base class reports no scrollbar, nothing is drawn.
        if (this.scrollbarVisible()) {
            int scrollerX = this.scrollBarX();
            int scrollerHeight = this.scrollerHeight();
            int scrollerY = this.scrollBarY();

            // Draw scrollbar background
            context.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_BACKGROUND_TEXTURE,
                    scrollerX, this.getY(), SCROLLBAR_WIDTH, this.getHeight());

            // Draw scrollbar thumb/handle
            context.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_TEXTURE,
                    scrollerX, scrollerY, SCROLLBAR_WIDTH, scrollerHeight);
        }
    }

    @Override
    public int getRowWidth() {
        // A width of 300 gives 300 - 9 - 3 = 288, leaving a 3-pixel gap before the scrollbar.
        return this.width - SCROLLBAR_WIDTH - 3;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput builder) {
    }

    /**
     * This and the following overrides only call the superclass and change no behaviour.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
        return super.mouseDragged(click, offsetX, offsetY);
    }

    @Override
    public void onRelease(MouseButtonEvent click) {
        super.onRelease(click);
    }

    @Override
    public @Nullable ComponentPath getCurrentFocusPath() {
        return super.getCurrentFocusPath();
    }

    @Override
    public Collection<? extends NarratableEntry> narratables() {
        return super.narratables();
    }

    @Override
    public @Nullable ShopItem getFocused() {
        return super.getFocused();
    }
}
