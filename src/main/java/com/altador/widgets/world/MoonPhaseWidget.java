/*
 * Shows the moon phase as a drawn moon, a name, or both. When the icon is on, compose writes the
 * name line with a blank gap from spacer, and paint draws the moon into that gap with Draw.moon.
 * In the icon style compose writes nothing, and extraWidth and extraHeight reserve an ICON-sized
 * box for the drawing alone. compose and paint reduce the phase and apply the full-moon highlight
 * rule the same way, so the text and the icon agree.
 */
package com.altador.widgets.world;

import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.util.ColorUtil;

import java.util.List;

/** The current moon phase, drawn as a moon rather than a bare number. */
public final class MoonPhaseWidget extends Widget
{
    /**
     * Side length of the drawn moon. It is used both for the reserved box and for the Draw.moon
     * size.
     */
    private static final int ICON = 10;

    /**
     * Indexed by the phase reduced to 0..7; phase 0 is the full moon.
     */
    private static final String[] PHASE_NAMES = {
        "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent",
        "New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous"
    };

    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("icon", "Icon only", "\u25D1"),
        WidgetStyle.of("short", "Icon and name", "\u25D1 Last Quarter"),
        WidgetStyle.of("full", "Labelled with slime note", "Moon: Last Quarter (phase 2)"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.BoolOption("showIcon", "Show drawn moon", true),
        new WidgetOption.BoolOption("showPhaseNumber", "Show phase number", false)
            .describe("0 is a full moon. Slimes spawn most on phase 0."),
        new WidgetOption.BoolOption("highlightFullMoon", "Highlight the full moon", true)
            .describe("Full moons raise slime spawn rates and monster spawn counts."));

    @Override
    public String id() { return "moon_phase"; }

    @Override
    public String displayName() { return "Moon Phase"; }

    @Override
    public WidgetCategory category() { return WidgetCategory.WORLD; }

    @Override
    public String description() { return "Current moon phase, which affects slime and monster spawning."; }

    @Override
    public List<WidgetStyle> styles() { return STYLES; }

    @Override
    public List<WidgetOption> options() { return OPTIONS; }

    @Override
    protected void compose(WidgetContext ctx)
    {
        // The icon style has no words at all.
        if (ctx.styleIs("icon"))
        {
            return;
        }

        // floorMod keeps the index within PHASE_NAMES for any input. For example, 9 becomes 1
        // ("Waning Gibbous") and -1 becomes 7.
        int phase = Math.floorMod(ctx.snapshot.world.moonPhase, 8);
        boolean full = phase == 0 && ctx.config.getBool("highlightFullMoon", true);

        int nameColor = full ? 0xFFF2E29A : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full"))
        {
            line.label("Moon");
        }

        // Reserve room for the drawn icon so the words line up beside it.
        if (ctx.config.getBool("showIcon", true))
        {
            // Only blank spaces, so the colour has no visible effect; the gap is where paint
            // places the moon.
            line.add(spacer(ctx), ctx.labelColor());
        }

        line.add(PHASE_NAMES[phase], nameColor);

        // The full style always appends the number; other styles need showPhaseNumber.
        if (ctx.styleIs("full") || ctx.config.getBool("showPhaseNumber", false))
        {
            line.add(" (phase " + phase + ")", ctx.labelColor());
        }
    }

    /** Blank text of roughly icon width, so a drawn moon fits beside it. */
    private static String spacer(WidgetContext ctx)
    {
        // At least 1, so the division below cannot divide by zero.
        int spaceWidth = Math.max(1, ctx.canvas.textWidth(" "));
        // Covers ICON plus 3 units, rounded down, plus one extra space. For example, a space width
        // of 4 gives 13 / 4 + 1 = 4 spaces, 16 wide.
        int spaces = (ICON + 3) / spaceWidth + 1;
        StringBuilder out = new StringBuilder(spaces);
        for (int i = 0; i < spaces; i++)
        {
            out.append(' ');
        }
        return out.toString();
    }

    @Override
    protected int extraWidth(WidgetContext ctx)
    {
        // Only the icon style enlarges the box; other styles make room through the spacer text.
        return ctx.styleIs("icon") ? ICON : 0;
    }

    @Override
    protected int extraHeight(WidgetContext ctx)
    {
        return ctx.styleIs("icon") ? ICON : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height)
    {
        // The icon style always draws, since the moon is its only content. Other styles draw only
        // when showIcon is on.
        if (!ctx.config.getBool("showIcon", true) && !ctx.styleIs("icon"))
        {
            return;
        }

        int phase = Math.floorMod(ctx.snapshot.world.moonPhase, 8);
        boolean full = phase == 0 && ctx.config.getBool("highlightFullMoon", true);
        int lit = ctx.fade(full ? 0xFFF7ECC0 : 0xFFDCDCDC);
        // Both colours go through ctx.fade, like the lit colour above.
        int dark = ctx.fade(ColorUtil.withAlpha(0x14161A, 235));

        int iconX;
        int iconY;
        if (ctx.styleIs("icon"))
        {
            // Places the moon horizontally by the anchor's alignX fraction of the spare width. For
            // example, with a width of 30 and alignX 0.5, the moon sits 10 in from x.
            iconX = x + Math.round((width - ICON) * ctx.config.anchor.alignX);
            iconY = y;
        }
        else
        {
            // Beside the phase name, which starts after any "Moon: " label.
            int labelWidth = ctx.styleIs("full") ? ctx.canvas.textWidth("Moon: ") : 0;
            // Aligns with the start of the spacer. This assumes the full style's label is as wide
            // as "Moon: ".
            iconX = x + labelWidth + 1;
            // Centres the moon vertically within one line of text.
            iconY = y + (ctx.canvas.fontHeight() - ICON) / 2;
        }

        Draw.moon(ctx.canvas, iconX, iconY, ICON, phase, lit, dark);
    }
}
