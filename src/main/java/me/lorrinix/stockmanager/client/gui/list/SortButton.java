package me.lorrinix.stockmanager.client.gui.list;

import java.util.Comparator;

import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Column header that sorts ShopView by its comparator and shows an arrow on the active column.
 */
@Environment(EnvType.CLIENT)
public class SortButton extends class_4185 {
    private final ShopView menu;
    private final Comparator<ShopData> shopComparator;
    private final class_2561 baseTitle;

    public static final String ASC_SYMBOL = " ▲";
    public static final String DESC_SYMBOL = " ▼";

    public static SortButton create(int x, int y, int width, int height, class_2561 headerText, ShopView menu, Comparator<ShopData> shopComparator) {
        // The press handler casts to SortButton, which holds because this factory is the only way
        // to build one.
        return new SortButton(x, y, width, height, headerText, (button -> ((SortButton) button).triggerSort()), menu, shopComparator);
    }

    private SortButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, ShopView menu, Comparator<ShopData> shopComparator) {
        super(x, y, width, height, message, onPress, field_40754);
        this.menu = menu;
        this.shopComparator = shopComparator;
        // The plain title is kept so updateLabel appends one arrow to it instead of stacking
        // arrows on the current label.
        this.baseTitle = message;
    }

    /**
     * Clicking the active column flips the direction; clicking another column starts ascending.
     * Comparators are matched with equals, so each button must hold the same instance ShopView
     * receives.
     */
    private void triggerSort() {
        boolean newAscending = true;
        if (this.shopComparator.equals(menu.getCurrentComparator())) {
            newAscending = !menu.isAscending();
        }

        menu.setCurrentComparator(this.shopComparator);
        menu.setAscending(newAscending);

        // Re-apply the filter to update the list display
        menu.applyFilterAndRefresh();
    }

    public void updateLabel(Comparator<ShopData> activeComparator, boolean isAscending) {
        if (this.shopComparator.equals(activeComparator)) {
            String symbol = isAscending ? ASC_SYMBOL : DESC_SYMBOL;
            this.method_25355(class_2561.method_43470(baseTitle.getString() + symbol));
        } else {
            this.method_25355(baseTitle);
        }
    }

    @Override
    protected void method_75752(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        this.method_75794(context);
        this.method_75793(context.method_75787(this, class_332.class_12228.field_63850));
    }
}
