/*
 * Shows the world's weather as one HUD line, choosing a state name and colour from the snapshot's
 * thunder and rain flags. isAvailable first decides whether the widget appears at all, using the
 * hideWhenClear option. compose then builds the line from a label set by the style, the coloured
 * state and, during rain or thunder, an optional intensity percentage taken from the rain
 * gradient.
 */
package com.altador.widgets.world;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.WorldInfo;

import java.util.List;

/**
 * The current weather. Colour tells the state at a glance: clear weather is
 * rendered green, rain light blue and a thunderstorm lavender.
 */
public final class WeatherWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(WidgetStyle.of("value", "State only", "Rain"), WidgetStyle.of("short", "Abbreviated", "W: Rain"), WidgetStyle.of("full", "Labelled with intensity", "Weather: Rain (72%)"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("hideWhenClear", "Hide when clear", false),
            new WidgetOption.BoolOption("colorCode", "Colour by weather", true),
            new WidgetOption.BoolOption("showIntensity", "Show intensity", false).describe("How far the rain has faded in. Always shown in the labelled style."));

    @Override
    public String id() { return "weather";    }

    @Override
    public String displayName() { return "Weather";    }

    @Override
    public WidgetCategory category() { return WidgetCategory.WORLD;    }

    @Override
    public String description() { return "Whether it is clear, raining or thundering.";    }

    @Override
    public List<WidgetStyle> styles() { return STYLES;    }

    @Override
    public java.util.List<com.altador.config.WidgetOption> options() {
        return OPTIONS;
    }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, com.altador.config.WidgetConfig config) {
        // With hideWhenClear off the widget is always available; with it on, it is available only
        // while it rains or thunders.
        if (!config.getBool("hideWhenClear", false))
            return true;
        return snapshot.world.raining || snapshot.world.thundering;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        WorldInfo world = ctx.snapshot.world;

        final String state;
        final int color;
        // Thunder is tested before rain, so a snapshot with both flags set shows Thunder.
        if (world.thundering) {
            state = "Thunder";
            color = 0xFFB98CE0;
        } else if (world.raining) {
            state = "Rain";
            color = 0xFF7FB8E0;
        } else {
            state = "Clear";
            color = 0xFF55E06A;
        }
        // When colour coding is off, the state uses the context's ordinary text colour instead.
        final int resolved = ctx.config.getBool("colorCode", true) ? color : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        // The value style adds no label, leaving the state alone on the line.
        if (ctx.styleIs("full"))
            line.label("Weather");
        else if (ctx.styleIs("short"))
            line.label("W");
        line.add(state, resolved);

        // The full style turns the intensity on whatever the option says.
        boolean showIntensity = ctx.styleIs("full") || ctx.config.getBool("showIntensity", false);
        if (showIntensity && (world.raining || world.thundering)) {
            // The gradient is scaled and rounded, so 0.72 shows as (72%); clear weather never gets
            // this suffix.
            line.add(" (" + Math.round(world.rainGradient * 100) + "%)", ctx.labelColor());
        }
    }
}
