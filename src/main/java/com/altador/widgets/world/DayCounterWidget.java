/*
 * Shows how many in-game days the world has run, on one line. compose adds the configured
 * dayOffset to the snapshot's day number. It then picks a prefix by style: a "Days survived" label
 * for "full", a "Day " prefix for "short", or nothing for "value".
 */
package com.altador.widgets.world;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;

import java.util.List;

/** How many in-game days this world has been running. */
public final class DayCounterWidget extends Widget
{
    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Number only", "148"),
        WidgetStyle.of("short", "Prefixed", "Day 148"),
        WidgetStyle.of("full", "Labelled", "Days survived: 148"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.IntOption("dayOffset", "Day number offset", 0, -1000, 1000, 1)
            .describe("Shifts the count, for worlds imported partway through."));

    @Override
    public String id() { return "day_counter"; }

    @Override
    public String displayName() { return "Day Counter"; }

    @Override
    public WidgetCategory category() { return WidgetCategory.WORLD; }

    @Override
    public String description() { return "How many in-game days this world has been running."; }

    @Override
    public List<WidgetStyle> styles() { return STYLES; }

    @Override
    public List<WidgetOption> options() { return OPTIONS; }

    @Override
    protected void compose(WidgetContext ctx)
    {
        // The offset may be anywhere from -1000 to 1000, so the sum can go negative. For example,
        // day 148 with an offset of -200 gives -52.
        long day = ctx.snapshot.world.dayNumber() + ctx.config.getInt("dayOffset", 0);

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full"))
        {
            line.label("Days survived");
        }
        else if (ctx.styleIs("short"))
        {
            line.add("Day ", ctx.labelColor());
        }
        // Clamped at zero, so the -52 example shows "0" rather than a negative count.
        line.add(Long.toString(Math.max(0L, day)));
    }
}
