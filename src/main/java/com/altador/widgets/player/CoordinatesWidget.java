/*
 * Formats the player's position to a configurable number of decimals and lays it out by style:
 * three labelled lines, one line with axis prefixes, or bare numbers. Optional lines for facing,
 * chunk and dimension follow, each on its own line and always in that order after the position.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.PlayerInfo;
import com.altador.util.MathUtil;

import java.util.List;

/**
 * X, Y and Z position, whole block coordinates by default, with optional
 * facing direction, chunk and dimension lines.
 */
public final class CoordinatesWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Numbers only", "128 71 -344"),
            WidgetStyle.of("short", "Axis prefixes", "X 128  Y 71  Z -344"),
            WidgetStyle.of("full", "One axis per line", "X: 128.4\nY: 71.0\nZ: -344.2")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.IntOption("decimals", "Decimal places", 0, 0, 3, 1),
            new WidgetOption.BoolOption("showFacing", "Show facing direction", false)
                    .describe("The cardinal direction you are looking, as F3 reports it."),
            new WidgetOption.BoolOption("showAxis", "Show axis hint with facing", false)
                    .describe("Appends the (+Z) style hint from the debug screen."),
            new WidgetOption.BoolOption("showChunk", "Show chunk coordinates", false),
            new WidgetOption.BoolOption("showDimension", "Show dimension", false)
    );

    @Override
    public String id() {
        return "coordinates";
    }

    @Override
    public String displayName() {
        return "Coordinates";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.PLAYER;
    }

    @Override
    public String description() {
        return "X, Y and Z position, with optional facing and chunk information.";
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
    protected void compose(WidgetContext ctx) {
        PlayerInfo player = ctx.snapshot.player;
        // The option limits decimals to 0 to 3, and the default of 0 gives the whole-number form
        // shown in the style samples.
        int decimals = ctx.config.getInt("decimals", 0);

        String x = MathUtil.format(player.x, decimals);
        String y = MathUtil.format(player.y, decimals);
        String z = MathUtil.format(player.z, decimals);

        // Only "full" spends three lines on the position. "short" keeps the axis prefixes in the
        // label colour on one line, and "value" joins the numbers with single spaces.
        if (ctx.styleIs("full")) {
            ctx.line().label("X").add(x);
            ctx.line().label("Y").add(y);
            ctx.line().label("Z").add(z);
        } else if (ctx.styleIs("short")) {
            ctx.line()
                    .add("X ", ctx.labelColor()).add(x)
                    .add("  Y ", ctx.labelColor()).add(y)
                    .add("  Z ", ctx.labelColor()).add(z);
        } else {
            ctx.line().add(x + " " + y + " " + z);
        }

        if (ctx.config.getBool("showFacing", false)) {
            String facing = MathUtil.facingName(player.yaw);
            // showAxis takes effect only when showFacing is on. It appends the axis hint from the
            // same yaw after the direction name.
            if (ctx.config.getBool("showAxis", false)) {
                facing = facing + " " + MathUtil.facingAxis(player.yaw);
            }
            ctx.line().label("Facing").add(facing);
        }

        if (ctx.config.getBool("showChunk", false)) {
            // Chunk coordinates come first, then the position within the chunk in brackets in the
            // label colour. For example, chunk 8, -22 at in-chunk 0 71 8 reads "8, -22  [0 71 8]".
            ctx.line().label("Chunk").add(player.chunkX + ", " + player.chunkZ)
                    .add("  [" + player.inChunkX + " " + player.inChunkY + " " + player.inChunkZ + "]",
                            ctx.labelColor());
        }

        if (ctx.config.getBool("showDimension", false)) {
            // The dimension name is shown as the snapshot gives it.
            ctx.line().label("Dimension").add(ctx.snapshot.world.dimensionName);
        }
    }
}
