// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.world.entity;

/** Equipment slots with their index in the player's inventory. */
public enum EquipmentSlot {
    FEET(36), LEGS(37), CHEST(38), HEAD(39), OFFHAND(40);

    public final int inventoryIndex;

    EquipmentSlot(int inventoryIndex) {
        this.inventoryIndex = inventoryIndex;
    }
}
