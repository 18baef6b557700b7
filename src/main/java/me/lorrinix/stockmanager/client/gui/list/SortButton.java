/*
 * Header button that sorts ShopView by one column. The first click on a column sorts it ascending,
 * each further click on the same column flips the direction, and the view then re-filters and
 * relabels every header. The active column's label shows an up or down arrow appended to its
 * stored base title.
 */
package me.lorrinix.stockmanager.client.gui.list;

import java.util.Comparator;

import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class SortButton extends Button {
    private final ShopView menu;
    /**
     * Compared with equals against the view's current comparator to decide whether this button is
     * the active column.
     */
    private final Comparator<ShopData> shopComparator;
    /**
     * The plain title is kept so arrows are rebuilt from it rather than appended again on each
     * update.
     */
    private final Component baseTitle;

    public static final String ASC_SYMBOL = " ▲";
    public static final String DESC_SYMBOL = " ▼";

    public static SortButton create(int x, int y, int width, int height, Component headerText, ShopView menu, Comparator<ShopData> shopComparator) {
        // OnPress receives a plain Button, so the handler casts back to reach triggerSort.
        return new SortButton(x, y, width, height, headerText, (button -> ((SortButton) button).triggerSort()), menu, shopComparator);
    }

    private SortButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, ShopView menu, Comparator<ShopData> shopComparator) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.menu = menu;
        this.shopComparator = shopComparator;
        this.baseTitle = message;
    }

    private void triggerSort() {
        boolean newAscending = true;
        // For example, with Stock active and ascending, clicking Stock gives descending, while
        // clicking Owner gives Owner ascending.
        if (this.shopComparator.equals(menu.getCurrentComparator())) {
            newAscending = !menu.isAscending();
        }

        menu.setCurrentComparator(this.shopComparator);
        menu.setAscending(newAscending);

        // Re-apply the filter to update the list display
        menu.applyFilterAndRefresh();
    }

    public void updateLabel(Comparator<ShopData> activeComparator, boolean isAscending) {
        // Every header is relabeled on each refresh, which clears the arrow from the column that
        // was active before.
        if (this.shopComparator.equals(activeComparator)) {
            String symbol = isAscending ? ASC_SYMBOL : DESC_SYMBOL;
            this.setMessage(Component.literal(baseTitle.getString() + symbol));
        } else {
            this.setMessage(baseTitle);
        }
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        this.extractDefaultSprite(context);
        // Draws the standard sprite and label without hover text effects.
        this.extractDefaultLabel(context.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE));
    }
}
