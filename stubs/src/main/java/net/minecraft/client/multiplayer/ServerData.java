// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;

/** A multiplayer server entry: its name, address and last message of the day. */
public final class ServerData {

    public String name;
    public String ip;
    public Component motd = Component.literal("");

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
