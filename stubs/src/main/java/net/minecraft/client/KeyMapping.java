// Stand-in for the game's key mapping: a named binding to a key that queues its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    private final String name;
    private InputConstants.Key key;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = new InputConstants.Key(type, keyCode);
        this.category = category;
        ALL.add(this);
    }

    /** Queues a press on every mapping bound to the key, as the game does when no screen is open. */
    public static void click(int keyCode) {
        ALL.stream().filter(m -> m.key.getValue() == keyCode).forEach(KeyMapping::click);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    /** The key this mapping is bound to. */
    public InputConstants.Key boundKey() {
        return key;
    }

    /** Binds the mapping to another key, as the game's controls options do. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** Queues one press, as the game does when the bound key goes down. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
