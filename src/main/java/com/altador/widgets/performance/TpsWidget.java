/*
 * Shows ticks per second, with a tilde on estimated values and an optional milliseconds-per-tick
 * suffix. isAvailable needs the server info to report either an authoritative or a measured rate.
 * compose calls isAvailable again and shows 20.0 when neither is reported. The colour comes from
 * how far the rate falls below 20. Only authoritative values get the millisecond figure.
 */
package com.altador.widgets.performance;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.ServerInfo;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.List;

/**
 * Ticks per second.
 *
 * <p>In singleplayer the number is exact.  On a remote server the value is an
 * estimate, and the widget can label estimates with a tilde.
 */
public final class TpsWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "20.0"),
            WidgetStyle.of("short", "With unit", "20.0 TPS"),
            WidgetStyle.of("full", "Labelled with tick time", "TPS: 20.0 (50.0 ms)")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("colorCode", "Colour by tick rate", true)
                    .describe("Green at 20, amber around 15, red below 10."),
            new WidgetOption.BoolOption("markEstimated", "Mark estimates with ~", true)
                    .describe("Remote servers cannot be measured exactly from the client."),
            new WidgetOption.BoolOption("showMspt", "Show milliseconds per tick", false)
                    .describe("Singleplayer only; always shown in the labelled style.")
    );

    @Override
    public String id() {
        return "tps";
    }

    @Override
    public String displayName() {
        return "TPS Indicator";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.PERFORMANCE;
    }

    @Override
    public String description() {
        return "Server ticks per second — exact in singleplayer, estimated on servers.";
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
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // Either flag is enough; with neither set, there is no rate to show.
        return snapshot.server.tpsAuthoritative || snapshot.server.tpsMeasured;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        ServerInfo server = ctx.snapshot.server;

        // Reusing isAvailable ties this fallback to the same rule, so the 20.0 placeholder appears
        // only when neither flag is set.
        double tps = isAvailable(ctx.snapshot, ctx.config) ? server.tps : 20.0;
        // Any value that is not authoritative counts as an estimate, and that includes the 20.0
        // fallback, so it also gets a tilde when markEstimated is on.
        boolean estimated = !server.tpsAuthoritative;

        int valueColor;
        if (ctx.config.getBool("colorCode", true)) {
            // The shortfall from 20 is spread over 10 ticks: 20 gives 0, 15 gives 0.5, and 10 or
            // below gives 1. Rates above 20 give a negative value, which clamps to 0.
            float t = MathUtil.clamp((float) ((20.0 - tps) / 10.0), 0f, 1f);
            valueColor = ColorUtil.gradeColor(t);
        } else {
            valueColor = ctx.textColor();
        }

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("TPS");
        }
        if (estimated && ctx.config.getBool("markEstimated", true)) {
            line.add("~", ctx.labelColor());
        }
        line.add(MathUtil.format(tps, 1), valueColor);
        // Only "short" gets the " TPS" unit. "full" carries the "TPS" label instead, and "value"
        // shows the number alone.
        if (ctx.styleIs("short")) {
            line.add(" TPS", ctx.labelColor());
        }

        // The labelled style always asks for the suffix, and the other styles ask only when
        // showMspt is on. Either way it is drawn only for authoritative values. Example: full
        // style, authoritative, 20.0 at 50.0 ms reads "TPS: 20.0 (50.0 ms)".
        boolean showMspt = ctx.styleIs("full") || ctx.config.getBool("showMspt", false);
        if (showMspt && server.tpsAuthoritative) {
            line.add(" (" + MathUtil.format(server.millisPerTick, 1) + " ms)", ctx.labelColor());
        }
    }
}
