// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.List;

/** Resource packs in selection order; a fresh client has the vanilla one selected. */
public final class PackRepository {

    public final List<Pack> selected = new ArrayList<>(List.of(new Pack("Default")));

    public List<Pack> getSelectedPacks() {
        return selected;
    }
}
