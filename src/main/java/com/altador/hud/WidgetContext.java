package com.altador.hud;

import com.altador.config.AltaDorConfig;
import com.altador.config.WidgetConfig;
import com.altador.platform.Canvas;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/** Per-frame facts for one widget, populated by the engine and read by widgets. */
public final class WidgetContext {

    /**
     * Fields are public and overwritten by begin() for every widget drawn, so nothing here
     * outlives one compose/draw pass.
     */
    public Canvas canvas;
    public GameSnapshot snapshot;
    public AltaDorConfig global;
    public WidgetConfig config;
    public WidgetStyle style;
    public float alpha = 1f;
    public boolean editMode;
    public float deltaSeconds;

    private final List<Line> lines = new ArrayList<>();
    private int lineCount;

    public void begin(Canvas canvas, GameSnapshot snapshot, AltaDorConfig global,
                      WidgetConfig config, WidgetStyle style, float alpha, boolean editMode,
                      float deltaSeconds) {
        this.canvas = canvas;
        this.snapshot = snapshot;
        this.global = global;
        this.config = config;
        this.style = style;
        this.alpha = alpha;
        this.editMode = editMode;
        this.deltaSeconds = deltaSeconds;
        // Only the count is reset. Pooled Line objects are reused, so a Line kept from an earlier
        // pass will be overwritten.
        this.lineCount = 0;
    }

    public boolean styleIs(String styleId) {
        return style != null && style.id.equals(styleId);
    }

    // line composition

    /** Starts a new line; reuses pooled Line objects so composing is allocation-light. */
    public Line line() {
        // The pool grows only when a widget composes more lines than any earlier pass.
        while (lines.size() <= lineCount) {
            lines.add(new Line());
        }
        Line line = lines.get(lineCount++);
        line.reset();
        return line;
    }

    /** Convenience: a line holding one text segment in the theme text color. */
    public Line text(String value) {
        return line().add(value);
    }

    /** Convenience: a line of "Label: value" with the label parts muted. */
    public Line labelled(String label, String value) {
        return line().label(label).add(value);
    }

    public int lineCount() {
        return lineCount;
    }

    public Line lineAt(int index) {
        // Stay below lineCount(); pooled entries past it still hold an earlier pass's segments.
        return lines.get(index);
    }

    // theme helpers

    public int textColor() {
        return config.textColor;
    }

    public int labelColor() {
        // Label color is the text color at alpha 170 of 255.
        return ColorUtil.withAlpha(config.textColor, 170);
    }

    public int fade(int argb) {
        return ColorUtil.fade(argb, alpha);
    }

    public int lineSpacing() {
        return canvas.fontHeight() + 1;
    }

    /** One laid-out line: colored segments drawn left to right and measured as one. */
    public final class Line {
        private final List<String> texts = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();
        private int count;

        void reset() {
            count = 0;
        }

        /** Appends a segment in the theme text color. */
        public Line add(String value) {
            return add(value, textColor());
        }

        /** Appends a segment in an explicit color. */
        public Line add(String value, int argb) {
            // Null or empty values add no segment, so they never affect width or segment indexes.
            if (value == null || value.isEmpty()) {
                return this;
            }
            // The lists only grow; reset() just rewinds count, and slots are overwritten in place.
            while (texts.size() <= count) {
                texts.add("");
                colors.add(0);
            }
            texts.set(count, value);
            // The color is faded by the context alpha at append time, so alpha must be set by
            // begin() before composing.
            colors.set(count, ColorUtil.fade(argb, alpha));
            count++;
            return this;
        }

        /** Appends a muted "Label:" segment. */
        public Line label(String label) {
            return add(label + ": ", labelColor());
        }

        /** Appends a muted separator segment (e.g. "/", " | "). */
        public Line separator(String value) {
            return add(value, labelColor());
        }

        public int segmentCount() {
            return count;
        }

        public String textAt(int index) {
            return texts.get(index);
        }

        public int colorAt(int index) {
            return colors.get(index);
        }

        public int width(Canvas canvas) {
            int width = 0;
            for (int i = 0; i < count; i++) {
                width += canvas.textWidth(texts.get(i));
            }
            return width;
        }
    }
}
