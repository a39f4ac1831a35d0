/*
 * Groups widgets into six categories, each with a display name, a description and the screen
 * anchor that Widget.defaultAnchor falls back to for its widgets. WidgetRegistry also keys its
 * per-category lists by these constants.
 */
package com.altador.hud;

public enum WidgetCategory {
    PERFORMANCE("Performance", "Frame rate, memory, latency and render statistics.", Anchor.TOP_LEFT),
    PLAYER("Player Info", "Position, health, gear and status effects.", Anchor.BOTTOM_LEFT),
    WORLD("World Info", "Time of day, biome, weather and light level.", Anchor.TOP_RIGHT),
    COMBAT("PvP / Combat", "Clicks per second, reach, combos and keystrokes.", Anchor.MIDDLE_LEFT),
    SERVER("Server Info", "Address, player count and MOTD.", Anchor.BOTTOM_RIGHT),
    MISC("Misc", "Stopwatch, item tracking, alerts and the compass.", Anchor.MIDDLE_RIGHT);

    public final String displayName;
    public final String description;
    /**
     * Used only as a starting position for new widgets; the stored config can move them
     * afterwards.
     */
    public final Anchor defaultAnchor;

    WidgetCategory(String displayName, String description, Anchor defaultAnchor) {
        this.displayName = displayName;
        this.description = description;
        this.defaultAnchor = defaultAnchor;
    }
}
