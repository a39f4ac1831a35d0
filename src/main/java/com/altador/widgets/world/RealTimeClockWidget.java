/*
 * Shows the system's local time, optionally with seconds and a date. compose works out from style
 * and options whether seconds, 12-hour form and the date are wanted, then calls refresh and writes
 * the cached strings. refresh formats at most once per wall-clock second and stores the text in
 * instance fields. Because the cache check looks only at the second, an option change shows from
 * the next second.
 */
package com.altador.widgets.world;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;

import java.time.LocalDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.List;
import java.util.Locale;

/** Your system clock. */
public final class RealTimeClockWidget extends Widget
{
    /**
     * Patterns built with ofPattern use the default locale, which sets the AM/PM text and the day
     * and month names.
     */
    private static final DateTimeFormatter TIME_24 = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter TIME_24_SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter TIME_12 = DateTimeFormatter.ofPattern("h:mm a");
    private static final DateTimeFormatter TIME_12_SECONDS = DateTimeFormatter.ofPattern("h:mm:ss a");
    /**
     * Produces text such as "Sat 1 Aug", as in the full style's preview.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("EEE d MMM");

    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Time only", "21:47"),
        WidgetStyle.of("short", "With seconds", "21:47:03"),
        WidgetStyle.of("full", "Labelled with date", "Clock: 21:47:03  \u2022  Sat 1 Aug"));

    /** Follows the default locale's clock convention by default. */
    private static final boolean TWELVE_HOUR_DEFAULT = localeUsesTwelveHourClock();

    /**
     * Asks java.time for the default locale's short time-only pattern (date style null) and treats
     * an AM/PM field 'a' in it as a 12-hour locale.
     */
    private static boolean localeUsesTwelveHourClock()
    {
        try
        {
            String pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                null, FormatStyle.SHORT, IsoChronology.INSTANCE, Locale.getDefault());
            // A 12-hour locale always shows an AM/PM marker.
            return pattern.indexOf('a') >= 0;
        }
        catch (RuntimeException e)
        {
            // Any runtime failure from the lookup falls back to the 24-hour clock.
            return false;
        }
    }

    /**
     * Static fields initialise in textual order, so TWELVE_HOUR_DEFAULT is already computed when
     * this option list uses it.
     */
    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.BoolOption("twelveHour", "12-hour clock", TWELVE_HOUR_DEFAULT),
        new WidgetOption.BoolOption("showSeconds", "Show seconds", false)
            .describe("Always shown in the seconds and labelled styles."),
        new WidgetOption.BoolOption("showDate", "Show date", false));

    /** Formatting a string is cheap, but there is no need to do it every frame. */
    private String cachedTime = "";
    private String cachedDate = "";
    /**
     * Starts at -1; together with the empty cachedTime, this makes the first refresh always
     * format.
     */
    private long cachedAtSecond = -1;

    @Override
    public String id() { return "real_clock"; }

    @Override
    public String displayName() { return "Real-Time Clock"; }

    @Override
    public WidgetCategory category() { return WidgetCategory.WORLD; }

    @Override
    public String description() { return "Your system clock, so you know when to stop."; }

    @Override
    public List<WidgetStyle> styles() { return STYLES; }

    @Override
    public List<WidgetOption> options() { return OPTIONS; }

    @Override
    protected void compose(WidgetContext ctx)
    {
        // The short and full styles force seconds on whatever the option says.
        boolean seconds = ctx.config.getBool("showSeconds", false)
            || ctx.styleIs("short") || ctx.styleIs("full");
        // If the option is unset, the locale-derived default applies.
        boolean twelveHour = ctx.config.getBool("twelveHour", TWELVE_HOUR_DEFAULT);
        boolean date = ctx.config.getBool("showDate", false) || ctx.styleIs("full");

        refresh(seconds, twelveHour, date);

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full"))
        {
            line.label("Clock");
        }
        line.add(cachedTime);

        if (date)
        {
            line.separator("  \u2022  ").add(cachedDate, ctx.labelColor());
        }
    }

    private void refresh(boolean seconds, boolean twelveHour, boolean withDate)
    {
        // The cache key is the epoch second only; the seconds, 12-hour and date flags are not part
        // of it.
        long second = System.currentTimeMillis() / 1000L;
        // The empty-string check makes formatting happen even if the second happened to match.
        if (second == cachedAtSecond && !cachedTime.isEmpty())
        {
            return;
        }
        cachedAtSecond = second;

        // LocalDateTime.now uses the system default time zone.
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter formatter = twelveHour
            ? (seconds ? TIME_12_SECONDS : TIME_12)
            : (seconds ? TIME_24_SECONDS : TIME_24);
        cachedTime = now.format(formatter);
        // Cleared when no date is wanted; compose only shows it when the date flag is set.
        cachedDate = withDate ? now.format(DATE) : "";
    }
}
