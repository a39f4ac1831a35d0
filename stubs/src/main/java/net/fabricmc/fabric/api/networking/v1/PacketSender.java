// Stand-in for the Fabric loader/API (not the real class): only the members this mod and the stand-in client use.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to the server; this mod sends none. */
public interface PacketSender {
}
