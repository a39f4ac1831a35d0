/*
 * Turns the world's raw day-time ticks into a readable clock on one or two HUD lines. compose
 * converts ticks to minutes past midnight with toMinutesOfDay and splits them into hour and
 * minute. That one hour value drives the night tint, formatTime and phaseName. The style decides
 * whether the day prefix and phase appear, and options can add the phase, switch to 12-hour form,
 * or add a second line with the raw tick count.
 */
package com.altador.widgets.world;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.WorldInfo;
import com.altador.util.ColorUtil;
import com.altador.util.TextUtil;

import java.util.List;

/** The Minecraft day and time of day, in readable form. */
public final class GameTimeWidget extends Widget
{
    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Time only", "14:30"),
        WidgetStyle.of("short", "Day and time", "Day 4, 14:30"),
        WidgetStyle.of("full", "Day, time and phase", "Day 4  \u2022  14:30  \u2022  Afternoon"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.BoolOption("twelveHour", "12-hour clock", false),
        new WidgetOption.BoolOption("showPhase", "Show phase of day", false)
            .describe("Dawn, Morning, Afternoon, Dusk or Night."),
        new WidgetOption.BoolOption("colorByPhase", "Tint at night", false)
            .describe("Turns the clock blue once mobs can spawn on the surface."),
        new WidgetOption.BoolOption("showTicks", "Show raw tick value", false));

    @Override
    public String id() { return "game_time"; }

    @Override
    public String displayName() { return "In-Game Time"; }

    @Override
    public WidgetCategory category() { return WidgetCategory.WORLD; }

    @Override
    public String description() { return "The Minecraft day and time of day in readable form."; }

    @Override
    public List<WidgetStyle> styles() { return STYLES; }

    @Override
    public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean enabledByDefault() { return true; }

    @Override
    protected void compose(WidgetContext ctx)
    {
        WorldInfo world = ctx.snapshot.world;
        long dayTime = world.dayTime;
        int totalMinutes = toMinutesOfDay(dayTime);
        int hour = totalMinutes / 60;
        int minute = totalMinutes % 60;
        // Covers 19:00 through 04:59, the same hours phaseName reports as "Night".
        boolean night = hour >= 19 || hour < 5;

        // The tint needs both night and the colorByPhase option. It blends 60% of the way from the
        // normal text colour toward a fixed colour.
        int timeColor = (night && ctx.config.getBool("colorByPhase", false))
            ? ColorUtil.lerp(ctx.textColor(), 0xFF8AB4F8, 0.6f)
            : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        // Both "short" and "full" get the day prefix; only the separator after it differs.
        if (!ctx.styleIs("value"))
        {
            line.add("Day " + world.dayNumber(), ctx.textColor());
            line.separator(ctx.styleIs("full") ? "  \u2022  " : ", ");
        }
        line.add(formatTime(hour, minute, ctx.config.getBool("twelveHour", false)), timeColor);

        // The full style always shows the phase; other styles show it only when showPhase is on.
        if (ctx.styleIs("full") || ctx.config.getBool("showPhase", false))
        {
            line.separator("  \u2022  ").add(phaseName(hour), ctx.labelColor());
        }

        if (ctx.config.getBool("showTicks", false))
        {
            // The raw value goes on its own line and is not reduced to a single day.
            ctx.line().label("Ticks").add(Long.toString(dayTime));
        }
    }

    /** Minutes past midnight, with the game's morning offset applied. */
    private static int toMinutesOfDay(long dayTime)
    {
        // floorMod keeps ticks in 0..23999, even for multi-day or negative counts. For example,
        // 30000 becomes 6000.
        long ticks = Math.floorMod(dayTime, 24000L);
        // 1000 ticks make one in-game hour, so 6000 ticks give 360 minutes. The 360-minute offset
        // below then makes that 720, or 12:00. Partial minutes are dropped by integer division.
        int minutes = (int) (ticks * 60L / 1000L);
        // In-game tick zero falls at 06:00.
        return (minutes + 6 * 60) % (24 * 60);
    }

    private static String formatTime(int hour, int minute, boolean twelveHour)
    {
        if (!twelveHour)
        {
            return TextUtil.pad2(hour) + ":" + TextUtil.pad2(minute);
        }

        // Hours 0 and 12 both display as 12, so 00:15 becomes "12:15 AM" and 12:15 becomes "12:15
        // PM". The hour is not zero-padded in this form.
        int display = hour % 12;
        if (display == 0)
        {
            display = 12;
        }
        return display + ":" + TextUtil.pad2(minute) + (hour < 12 ? " AM" : " PM");
    }

    private static String phaseName(int hour)
    {
        if (hour < 5)  return "Night";
        if (hour < 8)  return "Dawn";
        if (hour < 12) return "Morning";
        if (hour < 17) return "Afternoon";
        if (hour < 19) return "Dusk";
        return "Night";
    }
}
