// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The connection to the server, with its tab list. */
public final class ClientPacketListener {

    public final List<PlayerInfo> onlinePlayers = new ArrayList<>();

    public PlayerInfo getPlayerInfo(UUID id) {
        for (PlayerInfo info : onlinePlayers) {
            if (info.id.equals(id)) return info;
        }
        return null;
    }

    public List<PlayerInfo> getOnlinePlayers() {
        return onlinePlayers;
    }
}
