// Stand-in for the Fabric loader/API (not the real class): only the members this mod and the stand-in client use.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Keeps the attached HUD elements; the client draws them each frame after its own layers. */
public final class HudElementRegistry {

    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        // after is ignored; Fabric orders by it.
        ELEMENTS.put(id, element);
    }

    public static Map<Identifier, HudElement> attached() {
        return ELEMENTS;
    }
}
