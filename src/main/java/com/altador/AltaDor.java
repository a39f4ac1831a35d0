/*
 * Holds the single mod instance that owns the config manager, widget registry, renderer, shared
 * game snapshot and the combat, TPS and stopwatch helpers, and routes platform callbacks into
 * them. init must run first: it installs the platform bridge, loads the config, applies registry
 * defaults and schedules a save, and get throws until then. Each client tick refreshes the
 * snapshot, runs slower work every fifth tick, fills in an estimated TPS when the server supplies
 * none, counts down the welcome message and lets the config manager flush pending writes. Each HUD
 * frame refreshes the snapshot again, derives player speed and hands everything to the renderer. A
 * throwable in tick or render sets a fault flag that silences both from then on.
 */
package com.altador;

import com.altador.config.ConfigManager;
import com.altador.config.AltaDorConfig;
import com.altador.gui.ConfigScreen;
import com.altador.gui.DragEditorScreen;
import com.altador.hud.CombatTracker;
import com.altador.hud.HudRenderer;
import com.altador.hud.Stopwatch;
import com.altador.hud.TpsEstimator;
import com.altador.hud.WidgetRegistry;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;
import com.altador.platform.PlatformBridge;
import com.altador.platform.data.GameSnapshot;

/**
 * Mod singleton.
 */
public final class AltaDor {

  public static final String MOD_ID = "altador";
  public static final String MOD_NAME = "Quick Widgets";
  public static final String MOD_VERSION = "1.0.0";

  /**
   * Slow work runs when tickCounter % 5 == 0, so on in-game ticks 5, 10, 15 and so on.
   */
  private static final int SLOW_TICK_INTERVAL = 5; // 0.25s

  private static AltaDor instance;

  private final ConfigManager configManager;
  private final WidgetRegistry registry = new WidgetRegistry();
  private final HudRenderer renderer = new HudRenderer();
  private final GameSnapshot snapshot = new GameSnapshot();
  private final CombatTracker combatTracker = new CombatTracker();
  private final TpsEstimator tpsEstimator = new TpsEstimator();
  private final Stopwatch stopwatch = new Stopwatch();

  private int tickCounter;
  private boolean editorOpen;
  private boolean faulted;

  // First-load welcome message.
  private static final int WELCOME_DELAY_TICKS = 40; // ~2s after spawning in

  /**
   * -1 means no welcome is pending; onWorldJoined sets 40, tickInternal counts down only while in
   * game, sends at 0 and puts it back to -1.
   */
  private int welcomeCountdown = -1;
  private String welcomeKeyLabel = "";
  private boolean welcomeKeyBound = true;
  /**
   * Set once the message is sent and never cleared, so later joins in the same run do not schedule
   * it again.
   */
  private boolean welcomeShown;

  // Derived player speed (blocks/s), persisted across frames.
  private double lastX, lastY, lastZ;
  private long lastPositionNanos;
  private boolean hasLastPosition;
  /**
   * Exponential moving average of horizontal speed, written into the snapshot each computed
   * sample.
   */
  private double smoothedSpeed;

  private AltaDor(PlatformBridge bridge) {
    this.configManager = new ConfigManager(bridge.configDir());
  }

  public static AltaDor init(PlatformBridge bridge) {
    // Installed before anything else so later calls through Platform.get and Platform.screens find
    // this bridge.
    Platform.set(bridge);
    instance = new AltaDor(bridge);
    instance.configManager.load();
    instance.registry.applyDefaults(instance.configManager.config());
    // Marked dirty even after a clean load, so whatever applyDefaults changed reaches disk after
    // the save debounce.
    instance.configManager.markDirty();
    bridge.logInfo(MOD_NAME + " " + MOD_VERSION + " loaded for Minecraft "
        + bridge.minecraftVersion() + " — " + instance.registry.count()
        + " widgets, config at " + instance.configManager.file());
    // Non-zero only when the file's schemaVersion was below the current one; readJson has then
    // emptied each widget's options.
    if (instance.config().migratedFromSchema > 0) {
      bridge.logInfo("Config upgraded from schema " + instance.config().migratedFromSchema
          + " to " + AltaDorConfig.SCHEMA_VERSION
          + "; per-widget options reset to the revised defaults. Positions, sizes,"
          + " colours and on/off states were kept.");
    }
    // load sets lastError only when reading or parsing failed and the config fell back to
    // defaults.
    if (instance.configManager.lastError() != null) {
      bridge.logInfo("Previous config could not be read (" + instance.configManager.lastError()
          + "); defaults restored and the old file kept as altador.json.bak");
    }
    return instance;
  }

  public static AltaDor get() {
    if (instance == null) {
      throw new IllegalStateException("altador has not been initialised");
    }
    return instance;
  }

  public static boolean isInitialised() {
    return instance != null;
  }

  public ConfigManager configManager() {
    return configManager;
  }

  public AltaDorConfig config() {
    return configManager.config();
  }

  public WidgetRegistry registry() {
    return registry;
  }

  public HudRenderer renderer() {
    return renderer;
  }

  public GameSnapshot snapshot() {
    return snapshot;
  }

  public CombatTracker combat() {
    return combatTracker;
  }

  public Stopwatch stopwatch() {
    return stopwatch;
  }

  public boolean isEditorOpen() {
    return editorOpen;
  }

  public void setEditorOpen(boolean open) {
    this.editorOpen = open;
  }

  // --------------------------------------------------------------- tick

  /** Client tick: gather data and drive stateful widgets. */
  public void onClientTick() {
    // Nothing clears faulted, so after one failure ticks stay off for the rest of the run.
    if (faulted) {
      return;
    }
    try {
      tickInternal();
    } catch (Throwable error) {
      fault("the client tick", error);
    }
  }

  private void tickInternal() {
    PlatformBridge bridge = Platform.get();
    bridge.refreshTick(snapshot);

    // While out of game the per-world state is cleared every tick, so a new world starts speed,
    // TPS and combat from scratch; tickCounter and the welcome countdown just pause.
    if (!snapshot.inGame) {
      resetTransientState();
    } else {
      tickCounter++;
      if (tickCounter % SLOW_TICK_INTERVAL == 0) {
        bridge.refreshSlow(snapshot);
        registry.onSlowTick(snapshot);
      }
      tpsEstimator.onTick(snapshot);
      // A server-supplied TPS wins; the estimate only fills in once the estimator has a
      // measurement, and tpsMeasured flags it as estimated.
      if (!snapshot.server.tpsAuthoritative && tpsEstimator.hasMeasurement()) {
        snapshot.server.tps = tpsEstimator.tps();
        snapshot.server.tpsMeasured = true;
      }
      registry.onTick(snapshot);

      // Pre-decrement: from 40 the message goes out on the 40th in-game tick; -1 and 0 never pass
      // the > 0 check.
      if (welcomeCountdown > 0 && --welcomeCountdown == 0) {
        sendWelcomeMessage();
        welcomeCountdown = -1;
      }
    }

    // Runs in and out of game, so a pending save still flushes while on menus.
    configManager.tick();
  }

  // --------------------------------------------------------------- render

  /** HUD layer entry point: gate by settings, then render. */
  public void onRenderHud(Canvas canvas, boolean hudHidden, boolean debugScreenOpen, boolean menuOpen) {
    // While the editor is open this entry point draws nothing; renderHud itself takes an editMode
    // flag.
    if (editorOpen) {
      return;
    }
    AltaDorConfig config = config();
    if (!config.hudEnabled) {
      return;
    }
    // Each hide rule needs both the game state and its matching config switch to be true.
    if (hudHidden && config.respectHudHidden) {
      return;
    }
    if (debugScreenOpen && config.hideWithDebugScreen) {
      return;
    }
    if (menuOpen && config.hideInMenus) {
      return;
    }
    renderHud(canvas, false);
  }

  /** Render the HUD onto a canvas. */
  public void renderHud(Canvas canvas, boolean editMode) {
    if (faulted) {
      return;
    }
    try {
      renderHudInternal(canvas, editMode);
    } catch (Throwable error) {
      fault("HUD rendering", error);
    }
  }

  private void renderHudInternal(Canvas canvas, boolean editMode) {
    // The frame delta is taken once and shared by the registry and the renderer so both advance by
    // the same amount.
    float delta = renderer.advanceClock();
    PlatformBridge bridge = Platform.get();
    bridge.refreshFrame(snapshot);
    // Speed and combat are only updated in game; otherwise the snapshot keeps the zeroes
    // resetTransientState wrote.
    if (snapshot.inGame) {
      updateDerivedSpeed();
      combatTracker.onFrame(snapshot);
    }
    registry.onFrame(snapshot, delta);
    renderer.render(canvas, snapshot, config(), registry, delta, editMode);
  }

  /** Called when a level is loaded or unloaded. */
  public void onWorldChanged() {
    resetTransientState();
  }

  /**
   * Called when the local player joins a world. Schedules the one-time welcome message.
   *
   * @param keyLabel human label of the bound settings key (e.g. "V")
   * @param keyBound false when the user has unbound the key entirely
   */
  public void onWorldJoined(String keyLabel, boolean keyBound) {
    // A null label becomes empty so sendWelcomeMessage can call isEmpty on it.
    this.welcomeKeyLabel = keyLabel == null ? "" : keyLabel;
    this.welcomeKeyBound = keyBound;
    // Rejoining before the countdown ends restarts it at 40.
    if (!welcomeShown && config().showWelcomeMessage) {
      welcomeCountdown = WELCOME_DELAY_TICKS;
    }
  }

  private void sendWelcomeMessage() {
    welcomeShown = true;
    int widgets = registry().count();
    // An unbound key or an empty label both fall back to the hint that points to the controls
    // menu.
    if (welcomeKeyBound && !welcomeKeyLabel.isEmpty()) {
      Platform.screens().sendMessage(
          "Loaded with " + widgets + " widgets. Press " + welcomeKeyLabel + " to open the settings.");
    } else {
      Platform.screens().sendMessage(
          "Loaded with " + widgets + " widgets. The settings key is unbound — set it under Options, Controls.");
    }
  }

  private void resetTransientState() {
    combatTracker.reset();
    tpsEstimator.reset();
    // Clearing this makes the next frame re-seed the position instead of measuring speed across
    // the gap.
    hasLastPosition = false;
    smoothedSpeed = 0.0;
    snapshot.player.speedBps = 0.0;
    snapshot.player.verticalSpeedBps = 0.0;
  }

  public void shutdown() {
    configManager.flush();
  }

  public boolean isFaulted() {
    return faulted;
  }

  private void fault(String where, Throwable error) {
    // Set before reporting, so the overlay stays off even if logging or messaging throws.
    faulted = true;
    try {
      Platform.get().logError(MOD_NAME + " " + MOD_VERSION + " hit an error during "
          + where + " and has switched its overlay off to keep the game running."
          + " Please report this stack trace.", error);
      Platform.screens().sendMessage(
          "Something went wrong — the overlay has been switched off. The full error is in your latest.log.");
    } catch (Throwable ignored) {
      // If the bridge itself fails there is nothing safe left to do.
    }
  }

  // ------------------------------------------------------------- actions

  public void openConfigScreen() {
    Platform.screens().open(new ConfigScreen());
  }

  public void openDragEditor() {
    Platform.screens().open(new DragEditorScreen());
  }

  public void toggleStopwatch() {
    stopwatch.toggle();
  }

  public void resetStopwatch() {
    stopwatch.reset();
  }

  public void toggleHud() {
    // Persisted through the debounced save in tick, not written immediately.
    config().hudEnabled = !config().hudEnabled;
    configManager.markDirty();
  }

  // --------------------------------------------------------------- speed

  private void updateDerivedSpeed() {
    // nanoTime is monotonic, so elapsed is not affected by wall-clock changes.
    long now = System.nanoTime();
    double x = snapshot.player.x;
    double y = snapshot.player.y;
    double z = snapshot.player.z;
    if (!hasLastPosition) {
      hasLastPosition = true;
      lastX = x;
      lastY = y;
      lastZ = z;
      lastPositionNanos = now;
      return;
    }
    double elapsed = (now - lastPositionNanos) / 1_000_000_000.0;
    // Short samples keep the old baseline, so the next sample spans the whole gap; at 60 fps about
    // every third frame computes.
    if (elapsed < 0.05) {
      return; // wait for a meaningful sample
    }
    double dx = x - lastX;
    double dy = y - lastY;
    double dz = z - lastZ;
    double horizontal = Math.sqrt(dx * dx + dz * dz) / elapsed;
    // For example 600 blocks covered in 1 s gives 600 > 500 and reads as 0.
    if (horizontal > 500.0) {
      horizontal = 0.0; // teleport/rejoin jump, not movement
    }
    // Light smoothing so the display is not noisy between frames.
    smoothedSpeed += (horizontal - smoothedSpeed) * 0.35;
    // Each sample moves the average 35% of the way: at a steady 10 b/s from 0 it reads 3.5, then
    // 5.78, then 7.25.
    snapshot.player.speedBps = smoothedSpeed;
    // Vertical speed is signed and unsmoothed; its cutoff tests the raw displacement of 200
    // blocks, not a rate.
    snapshot.player.verticalSpeedBps = Math.abs(dy) > 200.0 ? 0.0 : dy / elapsed;
    // The baseline advances only after a computed sample.
    lastX = x;
    lastY = y;
    lastZ = z;
    lastPositionNanos = now;
  }
}
