// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.server;

import net.minecraft.server.level.ServerLevel;

/** The singleplayer world's server: its overworld and its smoothed tick time in milliseconds. */
public final class IntegratedServer {

    public final ServerLevel overworld;
    public float smoothedTickTime;

    public IntegratedServer(long seed) {
        this.overworld = new ServerLevel(seed);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public float getCurrentSmoothedTickTime() {
        return smoothedTickTime;
    }
}
