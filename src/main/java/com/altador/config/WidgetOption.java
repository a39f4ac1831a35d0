/*
 * Describes the configurable properties of a widget as option objects: a key, a display label, an
 * optional tooltip, and a typed default with whatever bounds or choices the editor needs. The only
 * state an option writes is through applyDefault. Every subclass's applyDefault behaves the same
 * way: it puts its default into the shared WidgetConfig.options bag under its key, but only when
 * that key is missing. A value already in the bag is never overwritten. describe and
 * IntOption.suffix return the option itself, so the settings can be chained straight after the
 * constructor.
 */
package com.altador.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares one configurable property of a widget. An option writes its state into the
 * widget's {@link WidgetConfig#options} bag under {@link #key}.
 */
public abstract class WidgetOption {
    public final String key;
    public final String label;
    /**
     * Starts as an empty string, so tooltip() returns null only if describe(null) was called.
     */
    private String tooltip = "";

    protected WidgetOption(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String tooltip() {
        return tooltip;
    }

    /**
     * Returns this for chaining, e.g. new BoolOption("k", "Label", true).describe("Shown on
     * hover").
     */
    public WidgetOption describe(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /** Ensures this option has a value in the widget's option bag (fills in its default). */
    public abstract void applyDefault(WidgetConfig config);

    // -- boolean toggle -----------------------------------------------------

    public static final class BoolOption extends WidgetOption {
        public final boolean defaultValue;

        public BoolOption(String key, String label, boolean defaultValue) {
            super(key, label);
            this.defaultValue = defaultValue;
        }

        @Override
        public void applyDefault(WidgetConfig config) {
            // The has-check makes the call idempotent: a stored true stays true even when the
            // default is false, and calling it twice writes nothing the second time.
            if (!config.options.has(key)) {
                config.options.put(key, defaultValue);
            }
        }
    }

    // -- bounded integer ----------------------------------------------------

    public static final class IntOption extends WidgetOption {
        public final int defaultValue;
        public final int min;
        public final int max;
        /** Increment between values; never less than 1. */
        public final int step;
        /** Optional suffix shown after the number, e.g. " s" or " blocks". */
        public String suffix = "";

        /**
         * Only step is normalised here. min, max and defaultValue are stored exactly as given.
         */
        public IntOption(String key, String label, int defaultValue, int min, int max, int step) {
            super(key, label);
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            // A step of 0 or -3 becomes 1, so callers stepping by this value always move by at
            // least one.
            this.step = Math.max(1, step);
        }

        /**
         * Returns this so it can be chained, as with describe.
         */
        public IntOption suffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        @Override
        public void applyDefault(WidgetConfig config) {
            if (!config.options.has(key)) {
                config.options.put(key, defaultValue);
            }
        }
    }

    // -- choice (cycles through a fixed list) -------------------------------

    public static final class ChoiceOption extends WidgetOption {
        public final List<String> values = new ArrayList<>();
        public final List<String> labels = new ArrayList<>();
        public final String defaultValue;

        /** entries are flattened value/label pairs: {@code "on", "Enabled", "off", "Disabled"}. */
        public ChoiceOption(String key, String label, String defaultValue, String... entries) {
            super(key, label);
            this.defaultValue = defaultValue;
            // Reads entries two at a time, so values and labels stay the same length. With five
            // entries, pairs (0,1) and (2,3) are taken and entry 4 is ignored because 4 + 1 is not
            // below 5.
            for (int i = 0; i + 1 < entries.length; i += 2) {
                values.add(entries[i]);
                labels.add(entries[i + 1]);
            }
        }

        /**
         * An unlisted value falls back to being shown as itself rather than as a label.
         */
        public String labelFor(String value) {
            int index = values.indexOf(value);
            return index < 0 ? value : labels.get(index);
        }

        /** Rotates {@code current} to the next value in the list. */
        public String next(String current) {
            // Without this guard the modulo below would divide by zero on an empty list.
            if (values.isEmpty()) return current;
            // indexOf returns -1 for an unknown value, so (-1 + 1) % size restarts at the first
            // value. The last value wraps around too: with three values, index 2 gives 3 % 3 = 0.
            int index = values.indexOf(current);
            return values.get((index + 1) % values.size());
        }

        @Override
        public void applyDefault(WidgetConfig config) {
            if (!config.options.has(key)) {
                config.options.put(key, defaultValue);
            }
        }
    }

    // -- free text ----------------------------------------------------------

    public static final class TextOption extends WidgetOption {
        public final String defaultValue;
        public final int maxLength;

        public TextOption(String key, String label, String defaultValue, int maxLength) {
            super(key, label);
            this.defaultValue = defaultValue;
            this.maxLength = maxLength;
        }

        @Override
        public void applyDefault(WidgetConfig config) {
            if (!config.options.has(key)) {
                config.options.put(key, defaultValue);
            }
        }
    }

    // -- item ---------------------------------------------------------------

    public static final class ItemOption extends WidgetOption {
        public final String defaultValue;

        public ItemOption(String key, String label, String defaultValue) {
            super(key, label);
            this.defaultValue = defaultValue;
        }

        @Override
        public void applyDefault(WidgetConfig config) {
            if (!config.options.has(key)) {
                config.options.put(key, defaultValue);
            }
        }
    }

    // -- ARGB color ---------------------------------------------------------

    public static final class ColorOption extends WidgetOption {
        public final int defaultValue;

        public ColorOption(String key, String label, int defaultValue) {
            super(key, label);
            this.defaultValue = defaultValue;
        }

        @Override
        public void applyDefault(WidgetConfig config) {
            if (!config.options.has(key)) {
                config.options.put(key, defaultValue);
            }
        }
    }
}
