/*
 * Holds one widget's placement, scale, colours, background, style id, sort order and a free-form
 * options object, and converts them to and from JSON. readJson reads each key with the current
 * value as the fallback, so missing keys keep what the object already had, and it clamps scale,
 * opacity and padding. Colours are stored as hex strings in JSON. copy builds a new instance by a
 * round trip through toJson and readJson.
 */
package com.altador.config;

import com.altador.hud.Anchor;
import com.altador.json.JsonObj;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

/**
 * User-tunable configuration for one widget.
 */
public final class WidgetConfig {

  /**
   * Applied through setScale, which readJson also uses, so a stored 5.0 loads as 3.0.
   */
  public static final float MIN_SCALE = 0.5f;
  public static final float MAX_SCALE = 3.0f;

  public boolean enabled;
  public Anchor anchor = Anchor.TOP_LEFT;
  public int offsetX;
  public int offsetY;
  public float scale = 1.0f;

  /** Text colour as ARGB. */
  public int textColor = 0xFFFFFFFF;

  /**
   * Plain RGB; alpha comes from backgroundOpacity when backgroundArgb combines them.
   */
  public int backgroundColor = 0x000000;
  /**
   * Range 0–255; 0 makes hasBackground return false.
   */
  public int backgroundOpacity = 140;
  public boolean textShadow = false;
  public int padding = 3;

  /** User-selected display style id, or empty when none is selected. */
  public String style = "";

  /** Sort order of the widget. */
  public int order;

  /** Widget-specific options as arbitrary JSON. */
  public JsonObj options = JsonObj.empty();

  /** Resolved background colour including opacity. */
  public int backgroundArgb() {
    return ColorUtil.withAlpha(backgroundColor, backgroundOpacity);
  }

  /** True when the widget should draw a background plate at all. */
  public boolean hasBackground() {
    return backgroundOpacity > 0;
  }

  public void setScale(float value) {
    this.scale = MathUtil.clamp(value, MIN_SCALE, MAX_SCALE);
  }

  public boolean getBool(String key, boolean fallback) {
    return options.getBool(key, fallback);
  }

  public int getInt(String key, int fallback) {
    return options.getInt(key, fallback);
  }

  public String getString(String key, String fallback) {
    return options.getString(key, fallback);
  }

  /**
   * Values land in options, which toJson writes out as its raw map under "options".
   */
  public void set(String key, Object value) {
    options.put(key, value);
  }

  // ---------------------------------------------------------------- codec

  public JsonObj toJson() {
    return JsonObj.empty()
        .put("enabled", enabled)
        .put("anchor", anchor.name())
        .put("offsetX", offsetX)
        .put("offsetY", offsetY)
        .put("scale", scale)
        .put("textColor", ColorUtil.toHexWithAlpha(textColor))
        .put("backgroundColor", ColorUtil.toHex(backgroundColor))
        .put("backgroundOpacity", backgroundOpacity)
        .put("textShadow", textShadow)
        .put("padding", padding)
        .put("style", style)
        .put("order", order)
        .put("options", options.raw());
  }

  /** Read a widget entry; missing keys keep their current values. */
  public void readJson(JsonObj json) {
    this.enabled = json.getBool("enabled", enabled);
    this.anchor = json.getEnum("anchor", Anchor.class, anchor);
    this.offsetX = json.getInt("offsetX", offsetX);
    this.offsetY = json.getInt("offsetY", offsetY);
    this.setScale(json.getFloat("scale", scale));
    // A missing key passes null to parseHex along with the current colour as its fallback; the
    // full ARGB value is kept.
    this.textColor = ColorUtil.parseHex(json.getString("textColor", null), textColor);
    // The mask drops any alpha in the hex string, since opacity is held separately.
    this.backgroundColor = ColorUtil.parseHex(json.getString("backgroundColor", null), backgroundColor) & 0xFFFFFF;
    // Out-of-range values are pinned: 300 becomes 255 and -5 becomes 0; padding below is pinned to
    // 0–20.
    this.backgroundOpacity = MathUtil.clamp(json.getInt("backgroundOpacity", backgroundOpacity), 0, 255);
    this.textShadow = json.getBool("textShadow", textShadow);
    this.padding = MathUtil.clamp(json.getInt("padding", padding), 0, 20);
    this.style = json.getString("style", style);
    this.order = json.getInt("order", order);
    // Without an "options" key the existing options object is kept rather than emptied.
    if (json.has("options")) {
      this.options = json.getObj("options");
    }
  }

  /** Independent deep copy. */
  public WidgetConfig copy() {
    WidgetConfig copy = new WidgetConfig();
    // The copy holds the values toJson produced, including clamped and hex-formatted colours.
    copy.readJson(toJson());
    return copy;
  }
}
