// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.world.level.biome;

/** A biome; the stand-in knows only its id, held by the level. */
public final class Biome {
}
