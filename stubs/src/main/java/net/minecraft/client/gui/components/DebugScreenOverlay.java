// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.gui.components;

/** The F3 debug screen; only whether it is shown. */
public final class DebugScreenOverlay {

    public boolean shown;

    public boolean showDebugScreen() {
        return shown;
    }
}
