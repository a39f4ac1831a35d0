package com.altador.hud;

import com.altador.config.Theme;

import java.util.List;

/** A single visual preset a widget can render as. */
public final class WidgetStyle {

    public final String id;
    public final String label;
    /** Sample render of this style. */
    public final String example;

    public WidgetStyle(String id, String label, String example) {
        this.id = id;
        this.label = label;
        this.example = example;
    }

    public static WidgetStyle of(String id, String label, String example) {
        return new WidgetStyle(id, label, example);
    }

    /** Picks this theme's preferred style for a widget, or null if it has no styles. */
    public static WidgetStyle forTheme(List<WidgetStyle> styles, Theme theme) {
        // Callers must handle null for widgets with no styles.
        if (styles.isEmpty()) {
            return null;
        }
        switch (theme.stylePreference) {
            case SHORTEST -> {
                // Style lists are taken as ordered shortest to longest.
                return styles.get(0);
            }
            case LONGEST -> {
                return styles.get(styles.size() - 1);
            }
            default -> {
                // The default prefers the second style. For example, one style gives index 0 and
                // three styles give index 1.
                return styles.get(Math.min(1, styles.size() - 1));
            }
        }
    }

    /** Resolves a widget's stored style id, falling back to the theme preference. */
    public static WidgetStyle resolve(List<WidgetStyle> styles, String stored, Theme theme) {
        // A null, empty or unknown stored id falls back to the theme preference.
        if (stored != null && !stored.isEmpty()) {
            for (WidgetStyle style : styles) {
                if (style.id.equals(stored)) {
                    return style;
                }
            }
        }
        return forTheme(styles, theme);
    }

    @Override
    public String toString() {
        return label;
    }
}
