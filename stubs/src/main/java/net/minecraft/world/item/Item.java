// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.world.item;

/** An item type; its display name comes from its id. */
public final class Item {

    public final String name;

    public Item(String name) {
        this.name = name;
    }
}
