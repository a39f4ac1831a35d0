// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.gui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The in-game interface: the open screen, and whether the HUD is hidden (F1). */
public final class Gui {

    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Removes the open screen, then opens the given one (null for none) at the window's GUI size. */
    public void setScreen(Screen next) {
        Screen previous = screen;
        screen = next;
        if (previous != null) previous.removed();
        if (next != null) {
            // Keys held when a screen opens are let go, as the game does.
            for (KeyMapping mapping : minecraft.allKeyMappings()) mapping.setDown(false);
            next.init(minecraft.guiWidth, minecraft.guiHeight);
        }
    }

    public static final class Hud {

        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
