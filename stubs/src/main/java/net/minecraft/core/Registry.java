// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

/** Values by id; an id that was never registered finds nothing. */
public final class Registry<T> {

    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public T register(Identifier id, T value) {
        // A repeated id silently replaces the old value here; the game's registry refuses
        // duplicates.
        values.put(id, value);
        return value;
    }

    public T getValue(Identifier id) {
        return values.get(id);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(values.get(id));
    }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> entry : values.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }

    public Set<Identifier> keySet() {
        return values.keySet();
    }

    public void clear() {
        values.clear();
    }
}
