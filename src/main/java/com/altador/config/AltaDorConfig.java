package com.altador.config;

import com.altador.json.JsonObj;
import com.altador.util.MathUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Root persisted configuration.
 */
public final class AltaDorConfig {

  public static final int SCHEMA_VERSION = 3;

  /** Set during load to the schema version that was upgraded, or 0 when no upgrade ran. */
  public int migratedFromSchema;

  // ---- global -----------------------------------------------------------

  public boolean hudEnabled = true;

  public Theme theme = Theme.COMPACT;

  /** Global scale multiplier, 0.5–2.0. */
  public float globalScale = 1.0f;

  /** Hide the overlay while the F3 debug screen is open. */
  public boolean hideWithDebugScreen = true;

  /** Hide the overlay while a menu/inventory screen is open. */
  public boolean hideInMenus = false;

  /** Hide the overlay while the HUD is hidden (F1). */
  public boolean respectHudHidden = true;

  /** Fade values in. */
  public boolean fadeIn = true;

  /** Duration of the fade-in, in seconds, 0–2. */
  public float fadeSeconds = 0.25f;

  /** One-time chat welcome with the key hint on first join. */
  public boolean showWelcomeMessage = true;

  /** Optional world seed override. */
  public Long worldSeedOverride;

  /** Widget id -> configuration. */
  public final Map<String, WidgetConfig> widgets = new LinkedHashMap<>();

  public WidgetConfig widget(String id) {
    return widgets.computeIfAbsent(id, any -> new WidgetConfig());
  }

  // ---------------------------------------------------------------- codec

  public JsonObj toJson() {
    Map<String, Object> widgetsJson = new LinkedHashMap<>();
    for (Map.Entry<String, WidgetConfig> e : widgets.entrySet()) {
      widgetsJson.put(e.getKey(), e.getValue().toJson().raw());
    }
    JsonObj out = JsonObj.empty()
        .put("schemaVersion", SCHEMA_VERSION)
        .put("hudEnabled", hudEnabled)
        .put("theme", theme.name())
        .put("globalScale", globalScale)
        .put("hideWithDebugScreen", hideWithDebugScreen)
        .put("hideInMenus", hideInMenus)
        .put("respectHudHidden", respectHudHidden)
        .put("fadeIn", fadeIn)
        .put("fadeSeconds", fadeSeconds)
        .put("showWelcomeMessage", showWelcomeMessage)
        .put("widgets", widgetsJson);
    if (worldSeedOverride != null) {
      out.put("worldSeedOverride", worldSeedOverride);
    }
    return out;
  }

  public void readJson(JsonObj json) {
    hudEnabled = json.getBool("hudEnabled", hudEnabled);
    theme = json.getEnum("theme", Theme.class, theme);
    // Out-of-range values from the file are clamped, e.g. 5.0 loads as 2.0 and 0.1 as 0.5.
    globalScale = MathUtil.clamp(json.getFloat("globalScale", globalScale), 0.5f, 2.0f);
    hideWithDebugScreen = json.getBool("hideWithDebugScreen", hideWithDebugScreen);
    hideInMenus = json.getBool("hideInMenus", hideInMenus);
    respectHudHidden = json.getBool("respectHudHidden", respectHudHidden);
    fadeIn = json.getBool("fadeIn", fadeIn);
    fadeSeconds = MathUtil.clamp(json.getFloat("fadeSeconds", fadeSeconds), 0f, 2f);
    showWelcomeMessage = json.getBool("showWelcomeMessage", showWelcomeMessage);
    // A present key always yields a value; the 0 fallback only applies when the stored value
    // cannot be read as a long.
    worldSeedOverride = json.has("worldSeedOverride")
        ? json.getLong("worldSeedOverride", 0L) : null;

    // A file without schemaVersion is treated as schema 1, the oldest, and is migrated.
    int schema = json.getInt("schemaVersion", 1);
    migratedFromSchema = schema < SCHEMA_VERSION ? schema : 0;

    JsonObj widgetsJson = json.getObj("widgets");
    // widget(id) merges into any entry that already exists, so keys missing from the file keep
    // their prior values.
    for (String id : widgetsJson.raw().keySet()) {
      WidgetConfig widget = widget(id);
      widget.readJson(widgetsJson.getObj(id));
      // The reset runs after readJson so stored options are discarded while position, colour and
      // enabled state are kept.
      if (schema < SCHEMA_VERSION) {
        // Options from an older schema are reset to the current defaults.
        widget.options = JsonObj.empty();
      }
    }
  }
}
