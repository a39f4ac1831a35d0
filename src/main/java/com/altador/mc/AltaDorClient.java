/*
 * Connects the altador engine to the Fabric client. onInitializeClient builds the engine from a
 * McBridge, registers three key mappings, and hooks the tick, HUD, join, disconnect and
 * client-stopping events. Each tick turns queued key presses into engine calls before the engine's
 * own tick runs. Each HUD pass hands the engine the shared canvas and three visibility flags.
 * Joining and leaving a world both report a world change first. Leaving also shuts the engine
 * down, as does stopping the client.
 */
package com.altador.mc;

import com.mojang.blaze3d.platform.InputConstants;
import com.altador.AltaDor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class AltaDorClient implements ClientModInitializer {

    /**
     * Registered once when the class loads; every mapping made by register is grouped under it in
     * the key-options screen.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
        Identifier.fromNamespaceAndPath("altador", "main"));

    private static final Identifier HUD_ELEMENT_ID = Identifier.fromNamespaceAndPath("altador", "hud");

    private KeyMapping openConfigKey;
    private KeyMapping stopwatchKey;
    private KeyMapping toggleHudKey;

    private AltaDor altaDor;
    /**
     * A single canvas reused for every HUD frame; onRenderHud rebinds it to that frame's graphics
     * before passing it on.
     */
    private final McCanvas canvas = new McCanvas();

    @Override
    public void onInitializeClient() {
        // Runs before anything below is registered, since every callback dereferences
        // altaDor.
        altaDor = AltaDor.init(new McBridge());

        // GLFW 344 = right shift; stopwatch/HUD are unbound until chosen in the key-options screen.
        openConfigKey = register("key.altador.open_config", InputConstants.KEY_RSHIFT);
        stopwatchKey = register("key.altador.stopwatch", InputConstants.UNKNOWN.getValue());
        toggleHudKey = register("key.altador.toggle_hud", InputConstants.UNKNOWN.getValue());

        // Key clicks are drained here before altaDor.onClientTick runs, so presses land in
        // the same tick.
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        // Placing the element after MISC_OVERLAYS orders its drawing after those vanilla overlays;
        // the delta tracker is not used.
        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS, HUD_ELEMENT_ID,
                (graphics, deltaTracker) -> onRenderHud(graphics));

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            altaDor.onWorldChanged();
            // Passes the open-config key's translated label and whether it currently has a
            // binding.
            altaDor.onWorldJoined(openConfigKey.getTranslatedKeyMessage().getString(), !openConfigKey.isUnbound());
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            altaDor.onWorldChanged();
            altaDor.shutdown();
        });
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> altaDor.shutdown());
    }

    /**
     * All mappings are keyboard keysyms under the shared altador category.
     */
    private static KeyMapping register(String translationKey, int defaultKey) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(translationKey,
                InputConstants.Type.KEYSYM, defaultKey, CATEGORY));
    }

    /**
     * Each while loop consumes every click queued since the last tick, so two presses within one
     * tick run the action twice.
     */
    private void onClientTick(Minecraft minecraft) {
        while (openConfigKey.consumeClick()) {
            altaDor.openConfigScreen();
        }
        while (stopwatchKey.consumeClick()) {
            // Sneaking while pressing the stopwatch key resets it instead of toggling it; with no
            // player present it always toggles.
            if (minecraft.player != null && minecraft.player.isShiftKeyDown()) {
                altaDor.resetStopwatch();
            } else {
                altaDor.toggleStopwatch();
            }
        }
        while (toggleHudKey.consumeClick()) {
            altaDor.toggleHud();
        }
        altaDor.onClientTick();
    }

    private void onRenderHud(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        // Passes whether the HUD is hidden, whether the debug screen is showing and whether any
        // screen is open, leaving the engine to choose what to draw.
        altaDor.onRenderHud(canvas.bind(graphics), McCompat.hudHidden(minecraft),
                minecraft.getDebugOverlay().showDebugScreen(), McCompat.currentScreen(minecraft) != null);
    }
}
