// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client;

/** Frame timing handed to HUD elements; the mod reads none of it. */
public interface DeltaTracker {
}
