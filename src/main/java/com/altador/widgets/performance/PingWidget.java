/*
 * Shows the round-trip latency as one HUD line, coloured by where it falls between two
 * configurable thresholds. isAvailable hides the widget outside multiplayer unless
 * showInSingleplayer is on. compose picks the number, gets its colour from gradeFor or the plain
 * text colour, and builds the line for the chosen style. In edit mode outside multiplayer a fixed
 * 42 is shown, so the preview matches the style samples.
 */
package com.altador.widgets.performance;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.List;

/**
 * Round-trip latency to the connected server.
 */
public final class PingWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "42"),
            WidgetStyle.of("short", "With unit", "42 ms"),
            WidgetStyle.of("full", "Labelled", "Ping: 42 ms")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("colorCode", "Colour by latency", true)
                    .describe("Green below the good threshold, amber below the poor one, red above."),
            new WidgetOption.IntOption("goodThreshold", "Good below", 80, 20, 300, 10).suffix(" ms"),
            new WidgetOption.IntOption("poorThreshold", "Poor above", 200, 50, 800, 10).suffix(" ms"),
            new WidgetOption.BoolOption("showInSingleplayer", "Show in singleplayer", false)
                    .describe("There is no latency to report, so it reads as 0.")
    );

    @Override
    public String id() {
        return "ping";
    }

    @Override
    public String displayName() {
        return "Ping";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.PERFORMANCE;
    }

    @Override
    public String description() {
        return "Round-trip latency to the server you are connected to.";
    }

    @Override
    public List<WidgetStyle> styles() {
        return STYLES;
    }

    @Override
    public List<WidgetOption> options() {
        return OPTIONS;
    }

    @Override
    public boolean enabledByDefault() {
        return true;
    }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // Multiplayer always qualifies; singleplayer qualifies only when the option is set.
        return snapshot.server.multiplayer || config.getBool("showInSingleplayer", false);
    }

    @Override
    protected void compose(WidgetContext ctx) {
        // The placeholder 42 applies only to the edit-mode preview outside multiplayer; everywhere
        // else the snapshot's ping is used as it stands.
        int ping = ctx.editMode && !ctx.snapshot.server.multiplayer ? 42 : ctx.snapshot.server.ping;

        int good = ctx.config.getInt("goodThreshold", 80);
        int poor = ctx.config.getInt("poorThreshold", 200);
        int valueColor = ctx.config.getBool("colorCode", true)
                ? gradeFor(ping, good, poor)
                : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        // The "value" style gives "42", "short" gives "42 ms", and "full" gives the "Ping" label
        // before "42 ms".
        if (ctx.styleIs("full")) {
            line.label("Ping");
        }
        line.add(Integer.toString(ping), valueColor);
        if (!ctx.styleIs("value")) {
            line.add(" ms", ctx.labelColor());
        }
    }

    /**
     * Turns the ping into a fraction between the good and poor thresholds, clamped to 0..1, and
     * hands it to gradeColor. With good 80 and poor 200, a ping of 140 gives 60 / 120 = 0.5, a
     * ping of 50 clamps to 0, and a ping of 300 clamps to 1.
     */
    private static int gradeFor(int ping, int good, int poor) {
        // The option ranges overlap, so poor can be equal to or below good. Interpolating would
        // then divide by zero or a negative span, so this branch picks one of two fixed colours
        // instead: the first at or below good, the second above it.
        if (poor <= good) {
            return ping <= good ? 0xFF55E06A : 0xFFE05555;
        }
        float t = MathUtil.clamp((float) (ping - good) / (poor - good), 0f, 1f);
        return ColorUtil.gradeColor(t);
    }
}
