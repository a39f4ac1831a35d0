package com.altador.platform;

import com.altador.platform.data.GameSnapshot;

import java.nio.file.Path;
import java.util.List;

/**
 * The single seam between the altador engine and the Minecraft/loader implementation. Created and
 * handed to {@code AltaDor.init} by each entrypoint.
 *
 * <p>Data is <em>pushed</em> into reusable {@link GameSnapshot} instances.</p>
 */
public interface PlatformBridge {

    String minecraftVersion();

    void logInfo(String message);

    void logError(String message, Throwable error);

    Path configDir();

    Path gameDir();

    ScreenHost screens();

    // ---- snapshot refresh: one hook per cadence class ----------------------------------

    void refreshFrame(GameSnapshot snapshot);

    void refreshTick(GameSnapshot snapshot);

    void refreshSlow(GameSnapshot snapshot);

    // ---- item lookups ------------------------------------------------------------------

    int countItem(String itemId);

    List<String> allItemIds();

    String itemDisplayName(String itemId);

    // ---- handle resolution -------------------------------------------------------------

    Object itemHandle(String itemId);

    /** Seed of the current world if known, otherwise {@code null}. */
    Long knownWorldSeed();
}
