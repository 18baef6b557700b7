/*
 * Holds one parsed shop sign's values; an absent price is -1.
 */
package me.lorrinix.stockmanager.client.shop.parse;

public record SignRecord(
    String owner,
    int shopQuantity,
    double buyPrice,
    double sellPrice,
    String itemString,
    String itemId
) {
}
