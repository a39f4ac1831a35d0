package com.altador.config;

import com.altador.util.ColorUtil;

/**
 * Presets for the overall look of the widgets.
 */
public enum Theme {

  /** Bare text, no background, shortest labels. */
  MINIMAL("Minimal", "Just the numbers, no background. Shortest labels.",
      0x000000, 0, 0, true, StylePreference.SHORTEST),

  /** Labelled values with a drop shadow and no background plate. The default. */
  COMPACT("Compact", "Labelled values with a drop shadow, no background.",
      0x000000, 0, 3, true, StylePreference.MEDIUM),

  /** Full labels, a translucent plate, and extra detail lines. */
  DETAILED("Detailed", "Full labels and extra readouts, on a semi-transparent plate.",
      0x000000, 170, 5, false, StylePreference.LONGEST);

  public final String displayName;
  public final String description;
  /**
   * RGB only; opacity is kept separately as 0–255 and combined by backgroundArgb.
   */
  public final int backgroundColor;
  public final int backgroundOpacity;
  /**
   * Pixels of padding; MINIMAL uses 0 because it draws no plate.
   */
  public final int padding;
  public final boolean textShadow;
  public final StylePreference stylePreference;

  Theme(String displayName, String description, int backgroundColor, int backgroundOpacity,
        int padding, boolean textShadow, StylePreference stylePreference) {
    this.displayName = displayName;
    this.description = description;
    this.backgroundColor = backgroundColor;
    this.backgroundOpacity = backgroundOpacity;
    this.padding = padding;
    this.textShadow = textShadow;
    this.stylePreference = stylePreference;
  }

  public int backgroundArgb() {
    return ColorUtil.withAlpha(backgroundColor, backgroundOpacity);
  }

  /** Which label length a widget should prefer under this theme. */
  public enum StylePreference {
    SHORTEST, MEDIUM, LONGEST
  }
}
