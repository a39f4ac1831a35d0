// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.world.entity.player;

public final class Abilities {

    public boolean flying;
}
