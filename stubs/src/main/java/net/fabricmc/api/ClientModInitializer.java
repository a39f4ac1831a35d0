// Stand-in for the Fabric loader/API (not the real class): only the members this mod and the stand-in client use.
package net.fabricmc.api;

/** A "client" entrypoint named in fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}
