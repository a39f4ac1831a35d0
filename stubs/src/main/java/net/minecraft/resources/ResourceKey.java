// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.resources;

/** The registry id of a registered thing such as a dimension or a biome. */
public record ResourceKey(Identifier identifier) {
}
