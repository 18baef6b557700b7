/*
 * Compares two shops by a single key that is set through one of three setKeyExtractor overloads
 * and kept in one Object field. compare chooses how to compare by pattern matching on the runtime
 * type of that field: String keys use natural String order, double keys use Double.compare and int
 * keys use Integer.compare. A setter must run before compare, because a pattern switch with no
 * null case throws NullPointerException on a null field.
 */
package me.lorrinix.stockmanager.client.gui.list;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

import me.lorrinix.stockmanager.client.shop.model.ShopData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ShopComparator implements Comparator<ShopData> {
    private Object keyExtractor;

    @Override
    public int compare(ShopData o1, ShopData o2) {
        return switch (this.keyExtractor) {
            // The cast is unchecked, and compareTo is called on the first key, so the String key
            // must not be null for any shop.
            case Function f -> {
                Function<ShopData, String> function = (Function<ShopData, String>) f;
                yield function.apply(o1).compareTo(function.apply(o2));
            }
            case ToDoubleFunction df -> {
                ToDoubleFunction<ShopData> doubleFunc = (ToDoubleFunction<ShopData>) df;
                yield Double.compare(doubleFunc.applyAsDouble(o1), doubleFunc.applyAsDouble(o2));
            }
            case ToIntFunction ifn -> {
                ToIntFunction<ShopData> intFunc = (ToIntFunction<ShopData>) ifn;
                yield Integer.compare(intFunc.applyAsInt(o1), intFunc.applyAsInt(o2));
            }
            // Cannot be reached through the three setters, since each stores one of the matched
            // types.
            default -> throw new IllegalStateException("Unexpected value: " + this.keyExtractor);
        };
    }

    /**
     * Sets the key used to compare shops
     */
    public void setKeyExtractor(Function<ShopData, String> keyExtractor) {
        // Each setter replaces any earlier key, including one of another type.
        this.keyExtractor = keyExtractor;
    }

    /**
     * Sets the key used to compare shops
     */
    public void setKeyExtractor(ToDoubleFunction<ShopData> keyExtractor) {
        this.keyExtractor = keyExtractor;
    }

    /**
     * Sets the key used to compare shops
     */
    public void setKeyExtractor(ToIntFunction<ShopData> keyExtractor) {
        this.keyExtractor = keyExtractor;
    }
}
