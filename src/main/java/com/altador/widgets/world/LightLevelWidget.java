/*
 * Reports the block light at the player's feet and whether it is dark enough for mobs to spawn.
 * compose compares block light with spawnThreshold and uses that verdict for the value colour. It
 * then builds the line by style, adding sky light if enabled. The spawn warning goes inline in the
 * full style; in other styles it appears on a separate line, and only when spawnable.
 */
package com.altador.widgets.world;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.WorldInfo;

import java.util.List;

/** The light level at your feet, for checking mob spawning. */
public final class LightLevelWidget extends Widget
{
    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Block light only", "7"),
        WidgetStyle.of("short", "Block and sky", "B 7  S 15"),
        WidgetStyle.of("full", "Labelled with verdict", "Light: block 7, sky 15 \u2014 safe"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.BoolOption("showSpawnWarning", "Show mob spawn warning", true),
        new WidgetOption.IntOption("spawnThreshold", "Mobs spawn at or below", 0, 0, 15, 1)
            .describe("0 matches 1.18 and later. Use 7 for pre-1.18 spawning rules."),
        new WidgetOption.BoolOption("showSkyLight", "Show sky light", false),
        new WidgetOption.BoolOption("colorCode", "Colour by spawn safety", true));

    @Override
    public String id() { return "light_level"; }

    @Override
    public String displayName() { return "Light Level"; }

    @Override
    public WidgetCategory category() { return WidgetCategory.WORLD; }

    @Override
    public String description() { return "Block and sky light at your feet, for checking mob spawning."; }

    @Override
    public List<WidgetStyle> styles() { return STYLES; }

    @Override
    public List<WidgetOption> options() { return OPTIONS; }

    @Override
    protected void compose(WidgetContext ctx)
    {
        WorldInfo world = ctx.snapshot.world;
        int threshold = ctx.config.getInt("spawnThreshold", 0);
        // Light at or below the threshold counts as spawnable. With the default 0, only light 0
        // qualifies; with 7, any light from 0 to 7 does.
        boolean spawnable = world.blockLight <= threshold;
        // With colorCode off, the value uses the text colour. The separate warning line further
        // down keeps its own fixed colour regardless.
        int valueColor = ctx.config.getBool("colorCode", true)
            ? (spawnable ? 0xFFE05555 : 0xFF55E06A)
            : ctx.textColor();

        // The value style never shows sky light whatever the setting.
        boolean showSky = ctx.config.getBool("showSkyLight", false) && !ctx.styleIs("value");

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full"))
        {
            line.label("Light").add("block ", ctx.labelColor());
        }
        else if (ctx.styleIs("short"))
        {
            line.add("B ", ctx.labelColor());
        }
        line.add(Integer.toString(world.blockLight), valueColor);

        if (showSky)
        {
            line.add(ctx.styleIs("full") ? ", sky " : "  S ", ctx.labelColor());
            // The sky value is added without a colour argument, so it is not tinted by spawn
            // safety.
            line.add(Integer.toString(world.skyLight));
        }

        if (ctx.config.getBool("showSpawnWarning", true))
        {
            // The "safe" verdict only shows in the full style. Other styles show nothing when safe
            // and a warning line when spawnable.
            String verdict = spawnable ? "mobs can spawn" : "safe";
            if (ctx.styleIs("full"))
            {
                line.separator(" \u2014 ").add(verdict, valueColor);
            }
            else if (spawnable)
            {
                ctx.line().add("Mobs can spawn", 0xFFE05555);
            }
        }
    }
}
