// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** A registered value with its key. */
public record Holder<T>(ResourceKey key, T value) {

    public Optional<ResourceKey> unwrapKey() {
        return Optional.ofNullable(key);
    }
}
