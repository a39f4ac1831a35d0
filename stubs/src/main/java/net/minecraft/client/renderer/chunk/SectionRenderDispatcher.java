// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.renderer.chunk;

/** The stand-in renders no chunks: its statistics line is whatever the session sets. */
public final class SectionRenderDispatcher {

    public String stats = "";

    public String getStats() {
        return stats;
    }
}
