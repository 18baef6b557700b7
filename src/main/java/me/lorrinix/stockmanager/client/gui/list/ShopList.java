package me.lorrinix.stockmanager.client.gui.list;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_6379;
import net.minecraft.class_6382;
import net.minecraft.class_8016;

import org.jspecify.annotations.Nullable;

/**
 * A scrolling list of shop items, one entry per shop.
 */
@Environment(EnvType.CLIENT)
public class ShopList extends class_350<ShopItem> {
    private static final int SCROLLBAR_WIDTH = 9;
    private static final class_2960 SCROLLER_TEXTURE = class_2960.method_60656("widget/scroller");
    private static final class_2960 SCROLLER_BACKGROUND_TEXTURE = class_2960.method_60656("widget/scroller_background");
    private Consumer<ShopData> onEntryClick;

    public ShopList(class_310 client, int width, int height, int y, int itemHeight) {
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
        this.method_25339();
        
        // Add new entries
        for (ShopData data : shopList) {
            // onEntryClick is read when the click happens, so it can be set after setShops. While
            // it is null, a click still counts as handled but does nothing.
            method_25321(new ShopItem(data, () -> {
                if (onEntryClick != null) {
                    onEntryClick.accept(data);
                }
            }));
        }
        
        // Reset scroll position
        this.method_44382(0.0D);
    }

    protected int method_65507() {
        // The scrollbar occupies the rightmost 9 px of the list.
        return this.method_46426() + this.field_22758 - SCROLLBAR_WIDTH;
    }

    @Override
    protected void method_44396(class_332 context, int mouseX, int mouseY) {
        if (this.method_44392()) {
            int scrollerX = this.method_65507();
            int scrollerHeight = this.method_44394();
            int scrollerY = this.method_65508();

            // Draw scrollbar background
            context.method_52706(class_10799.field_56883, SCROLLER_BACKGROUND_TEXTURE,
                    scrollerX, this.method_46427(), SCROLLBAR_WIDTH, this.method_25364());

            // Draw scrollbar thumb/handle
            context.method_52706(class_10799.field_56883, SCROLLER_TEXTURE,
                    scrollerX, scrollerY, SCROLLBAR_WIDTH, scrollerHeight);
        }
    }

    @Override
    public int method_25322() {
        // Rows stop 3 px short of the scrollbar. For example, a 200 px list gives rows 200 - 9 - 3
        // = 188 px wide.
        return this.field_22758 - SCROLLBAR_WIDTH - 3;
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public void method_25357(class_11909 click) {
        super.method_25357(click);
    }

    @Override
    public @Nullable class_8016 method_48218() {
        return super.method_48218();
    }

    @Override
    public Collection<? extends class_6379> method_65516() {
        return super.method_65516();
    }

    public @Nullable class_364 method_25399() {
        return super.method_25336();
    }
}
