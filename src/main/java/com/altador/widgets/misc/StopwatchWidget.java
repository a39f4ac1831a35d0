/*
 * Renders the stopwatch owned by AltaDor.get().stopwatch() and keeps no state of its own; it only
 * reads running, started, elapsed and lap values. isAvailable hides the widget while the stopwatch
 * has never started, unless hideWhenStopped is off. compose uses a fixed sample time in edit mode
 * when the stopwatch has not started. It tints the value while running, adds a label or a
 * run/pause marker depending on the style, and can append the current lap.
 */
package com.altador.widgets.misc;

import com.altador.AltaDor;
import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Stopwatch;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.TextUtil;

import java.util.List;

/**
 * Displays the shared stopwatch owned by AltaDor; this widget only reads its state, keybinds
 * drive it.
 */
public final class StopwatchWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Time only", "1:23.4"),
            WidgetStyle.of("short", "With state marker", "▶ 1:23.4"),
            WidgetStyle.of("full", "Labelled with laps", "Stopwatch: 1:23.4  (lap 2: 18.9)")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showMillis", "Show tenths", true),
            new WidgetOption.BoolOption("showLaps", "Show the current lap", false),
            new WidgetOption.BoolOption("hideWhenStopped", "Hide when stopped at zero", true),
            new WidgetOption.BoolOption("colorWhenRunning", "Tint while running", true)
    );

    @Override public String id() { return "stopwatch"; }
    @Override public String displayName() { return "Stopwatch"; }
    @Override public WidgetCategory category() { return WidgetCategory.MISC; }
    @Override public String description() { return "Start, stop and reset with a keybind. Set it in Controls."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // Visible when hiding is switched off, or as soon as the stopwatch has started.
        return !config.getBool("hideWhenStopped", true)
                || AltaDor.get().stopwatch().hasStarted();
    }

    @Override
    protected void compose(WidgetContext ctx) {
        Stopwatch stopwatch = AltaDor.get().stopwatch();
        boolean millis = ctx.config.getBool("showMillis", true);

        // In edit mode, an unstarted stopwatch shows 83400 ms instead of zero, so the layout
        // preview has a realistic width.
        long shown = ctx.editMode && !stopwatch.hasStarted()
                ? 83400L
                : stopwatch.elapsedMillis();
        boolean running = stopwatch.isRunning();
        // The fixed tint applies only while running with colorWhenRunning on; otherwise the normal
        // text colour is used.
        int valueColor = running && ctx.config.getBool("colorWhenRunning", true)
                ? 0xFF55E06A : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Stopwatch");
        } else if (ctx.styleIs("short")) {
            // Only the "short" style gets a marker: play while running, pause otherwise.
            line.add(running ? "▶ " : "❚❚ ", ctx.labelColor());
        }
        line.add(TextUtil.stopwatch(shown, millis), valueColor);

        // The "full" style always shows the lap; the other styles show it only with showLaps on.
        boolean showLap = ctx.styleIs("full") || ctx.config.getBool("showLaps", false);
        // Nothing is appended until at least one lap has been recorded.
        if (showLap && stopwatch.lapCount() > 0) {
            // The lap time uses the same tenths setting as the main value.
            line.add("  (lap " + stopwatch.lapCount() + ": "
                    + TextUtil.stopwatch(stopwatch.lapMillis(), millis) + ")", ctx.labelColor());
        }
    }
}
