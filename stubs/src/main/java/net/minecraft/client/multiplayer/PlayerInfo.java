// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.multiplayer;

import java.util.UUID;

/** One tab-list entry. */
public final class PlayerInfo {

    public final UUID id;
    public int latency;

    public PlayerInfo(UUID id) {
        this.id = id;
    }

    public int getLatency() {
        return latency;
    }
}
