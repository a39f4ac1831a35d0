/*
 * Shows the current frame rate, with optional minimum, maximum and average over a window of recent
 * samples. onTick writes each positive fps value into a fixed ring buffer and recomputes the three
 * statistics into fields. compose reads the live fps from the snapshot and only reads those cached
 * fields, so the statistics change once per tick, not once per frame. In edit mode, fixed
 * placeholder numbers stand in whenever no data exists yet.
 */
package com.altador.widgets.performance;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.List;

public final class FpsWidget extends Widget {

    /**
     * Ring buffer length in samples; one slot is filled per tick that reports a positive fps.
     */
    private static final int HISTORY = 100;

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "120"),
            WidgetStyle.of("short", "With unit", "120 fps"),
            WidgetStyle.of("full", "Labelled", "FPS: 120")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showMinMax", "Show min / max", false)
                    .describe("Lowest and highest frame rate over the last 5 seconds."),
            new WidgetOption.BoolOption("showAverage", "Show average", false)
                    .describe("Mean frame rate over the last 5 seconds."),
            new WidgetOption.BoolOption("colorCode", "Colour by frame rate", false)
                    .describe("Green above 90, amber around 60, red below 30."),
            new WidgetOption.BoolOption("separateLines", "One stat per line", false)
    );

    /**
     * The ring buffer, the cursor and the sample count are written only by onTick.
     */
    private final int[] history = new int[HISTORY];
    /**
     * Number of valid slots, capped at HISTORY.
     */
    private int samples;
    /**
     * Next slot to overwrite; it always stays in the range 0 to HISTORY - 1.
     */
    private int cursor;
    /**
     * The cached statistics are recomputed each tick and read by compose.
     */
    private int minimum;
    private int maximum;
    private int average;

    @Override public String id() { return "fps"; }
    @Override public String displayName() { return "FPS Counter"; }
    @Override public WidgetCategory category() { return WidgetCategory.PERFORMANCE; }
    @Override public String description() { return "Current frame rate, optionally with min/max/average over 5 seconds."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }
    @Override public boolean enabledByDefault() { return true; }

    /** Records one sample per tick in a ring buffer and recomputes min/max/avg over it. */
    @Override
    public void onTick(GameSnapshot snapshot) {
        int fps = snapshot.perf.fps;
        // Non-positive readings are skipped entirely, so they neither pull the minimum to 0 nor
        // advance the cursor.
        if (fps <= 0) return;
        history[cursor] = fps;
        // After slot 99 the cursor wraps to 0, and from then on it overwrites the oldest sample.
        cursor = (cursor + 1) % HISTORY;
        if (samples < HISTORY) {
            samples++;
        }

        int low = Integer.MAX_VALUE;
        int high = 0;
        long sum = 0L;
        // Slots 0 to samples - 1 are exactly the filled ones, because writing starts at slot 0;
        // after the first wrap all slots are valid. The order of slots does not matter for min,
        // max or mean.
        for (int i = 0; i < samples; i++) {
            int value = history[i];
            low = Math.min(low, value);
            high = Math.max(high, value);
            sum += value;
        }
        minimum = low == Integer.MAX_VALUE ? 0 : low;
        maximum = high;
        // Integer division truncates: a sum of 359 over 3 samples gives 119.
        average = samples == 0 ? 0 : (int) (sum / samples);
    }

    @Override
    protected void compose(WidgetContext ctx) {
        // A placeholder of 120 appears only in edit mode while the snapshot reports 0.
        int fps = ctx.editMode && ctx.snapshot.perf.fps == 0
                ? 120 : ctx.snapshot.perf.fps;
        boolean colorCode = ctx.config.getBool("colorCode", false);
        int valueColor = colorCode ? colorFor(fps) : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("FPS");
        }
        line.add(Integer.toString(fps), valueColor);

        if (ctx.styleIs("short")) {
            line.add(" fps", ctx.labelColor());
        }

        boolean showMinMax = ctx.config.getBool("showMinMax", false);
        boolean showAverage = ctx.config.getBool("showAverage", false);
        // With both options off, only the main line is drawn.
        if (!showMinMax && !showAverage) return;

        boolean separateLines = ctx.config.getBool("separateLines", false);
        // The placeholders apply only before the first sample; after that, the real values are
        // shown even in edit mode.
        int min = ctx.editMode && samples == 0 ? 94 : minimum;
        int max = ctx.editMode && samples == 0 ? 144 : maximum;
        int avg = ctx.editMode && samples == 0 ? 118 : average;

        if (separateLines) {
            if (showMinMax) {
                ctx.labelled("min", Integer.toString(min));
                ctx.labelled("max", Integer.toString(max));
            }
            if (showAverage) {
                ctx.labelled("avg", Integer.toString(avg));
            }
        } else {
            // The combined line reads "min X / max Y", then "avg Z", joined by a separator.
            WidgetContext.Line stats = ctx.line();
            if (showMinMax) {
                stats.add("min ", ctx.labelColor()).add(Integer.toString(min))
                        .separator(" / ").add("max ", ctx.labelColor()).add(Integer.toString(max));
            }
            if (showAverage) {
                // The separator is added only when a min/max group already precedes it.
                if (showMinMax) stats.separator(" / ");
                stats.add("avg ", ctx.labelColor()).add(Integer.toString(avg));
            }
        }
    }

    /** 90+ good, 60 amber, under 30 red. */
    private static int colorFor(int fps) {
        // The deficit is 0 at 90 fps or more and 1 at 30 or less; 60 fps gives (90 - 60) / 60 =
        // 0.5.
        float deficit = MathUtil.clamp((90f - fps) / 60f, 0f, 1f);
        return ColorUtil.gradeColor(deficit);
    }
}
