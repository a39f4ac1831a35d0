// Stand-in for the Fabric loader/API (not the real class): only the members this mod and the stand-in client use.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Keeps the mods' key mappings so the client hands them key presses beside its own. */
public final class KeyMappingHelper {

    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        MAPPINGS.add(mapping);
        return mapping;
    }

    public static List<KeyMapping> registered() {
        return MAPPINGS;
    }
}
