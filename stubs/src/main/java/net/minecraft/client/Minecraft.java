// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.phys.HitResult;

/**
 * The game client's state. Out of a world, player, level, connection and servers are null; the
 * start ({@code net.minecraft.client.main.Main}) fills them when a world is joined.
 */
public final class Minecraft {

    private static Minecraft instance;

    /** Where chat and sounds are reported. */
    public final PrintStream out;
    /** The window is 960x540 pixels at GUI scale 2. */
    public final int guiWidth = 480;
    /**
     * Both sizes are fixed here; the game reads them from the window, so they change on resize.
     */
    public final int guiHeight = 270;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    public final PackRepository resourcePackRepository = new PackRepository();
    public final SoundManager soundManager;

    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public ClientPacketListener connection;
    public ServerData currentServer;
    public IntegratedServer singleplayerServer;

    public Minecraft(PrintStream out) {
        this.out = out;
        this.soundManager = new SoundManager(out);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The vanilla mappings and the ones mods registered. */
    public List<KeyMapping> allKeyMappings() {
        List<KeyMapping> all = new ArrayList<>(options.keyMappings);
        all.addAll(KeyMappingHelper.registered());
        return all;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
