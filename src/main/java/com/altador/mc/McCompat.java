package com.altador.mc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Client API calls that may change between versions, kept in one file.
 */
final class McCompat {

    private McCompat() {
    }

    static void setScreen(Minecraft minecraft, Screen screen) {
        // Passing null closes the current screen.
        minecraft.gui.setScreen(screen);
    }

    static Screen currentScreen(Minecraft minecraft) {
        return minecraft.gui.screen();
    }

    static boolean hudHidden(Minecraft minecraft) {
        return minecraft.gui.hud.isHidden();
    }

    /** Section render statistics text, or null when there is no level renderer. */
    static String sectionStatistics(Minecraft minecraft) {
        // Returns null when the level renderer is absent, which happens before the client is fully
        // initialized.
        return minecraft.levelRenderer == null
                ? null
                : minecraft.levelRenderer.sectionRenderDispatcher().getStats();
    }
}
