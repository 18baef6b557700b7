package me.lorrinix.stockmanager.client.utils;

public class StringUtils {

    /**
     * Capitalises the first letter of every space-separated word ("diamond sword" gives "Diamond Sword").
     */
    public static String toTitleCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            result.append(startOfWord ? Character.toUpperCase(c) : c);
            startOfWord = c == ' ';
        }
        return result.toString();
    }

    /**
     * The prefix and the price, without decimals when it is whole; empty when there is no price (negative).
     */
    public static String getFormattedPriceString(double price, String prefix) {
        if (price < 0) {
            return "";
        }
        return prefix + (price == Math.rint(price) ? String.valueOf((long) price) : String.format("%.2f", price));
    }
}
