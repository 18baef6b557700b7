// Stand-in for the game's registry: values by identifier, in registration order; an unknown id gives the default value.
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();
    private T defaultValue;

    /** The value getValue gives for an unknown id (null until set). */
    public void setDefaultValue(T value) {
        this.defaultValue = value;
    }

    public T register(Identifier id, T value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public T getValue(Identifier id) {
        return byId.getOrDefault(id, defaultValue);
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }
}
