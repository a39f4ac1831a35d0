/*
 * Shows the player's experience level as a HUD widget and turns the snapshot's progress fraction
 * into point counts through xpToNextLevel. compose builds the text lines from the selected style
 * and options. extraWidth and extraHeight reserve room for an optional progress bar, which paint
 * draws afterwards along the bottom edge of the widget. compose and paint share the progress
 * helper, so in edit mode with no live player data both the text and the bar show the same 42%
 * sample.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.PlayerInfo;

import java.util.List;

/**
 * Experience level with exact point counts.
 */
public final class XpWidget extends Widget {

    /**
     * compose branches on these ids through ctx.styleIs, and it renders any id other than short or
     * full the same way as value.
     */
    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Level only", "30"),
            WidgetStyle.of("short", "Level and progress", "Lv 30  (42%)"),
            WidgetStyle.of("full", "Level, points and remaining",
                    "Level 30  •  247 xp  •  145 to go"));

    /**
     * These option keys must match the strings that compose, extraWidth, extraHeight and paint
     * pass to ctx.config, and the fallback defaults used there repeat the defaults declared here.
     */
    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showTotal", "Show total points", false)
                    .describe("Every point you have banked, not just this level's progress."),
            new WidgetOption.BoolOption("showToNextLevel", "Show points to next level", true),
            new WidgetOption.BoolOption("showBar", "Show progress bar", false),
            new WidgetOption.IntOption("barWidth", "Bar width", 60, 20, 160, 5).suffix(" px"));

    @Override
    public String id() {
        return "xp";
    }

    @Override
    public String displayName() {
        return "XP Info";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.PLAYER;
    }

    @Override
    public String description() {
        return "Experience level with exact point counts.";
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
    protected void compose(WidgetContext ctx) {
        PlayerInfo player = ctx.snapshot.player;
        // Edit mode with no live player (maxHealth not positive) substitutes level 30 so the
        // layout can be previewed, and progress tests the same condition.
        int level = ctx.editMode && player.maxHealth <= 0 ? 30 : player.xpLevel;
        float progress = progress(ctx);
        int levelCost = xpToNextLevel(level);
        // Worked example: the edit-mode sample gives level 30, a cost of 112 and progress 0.42, so
        // intoLevel is round(47.04) = 47 and remaining is 65.
        int intoLevel = Math.round(progress * levelCost);
        // Clamped at zero in case progress times cost rounds to more than the cost.
        int remaining = Math.max(0, levelCost - intoLevel);

        WidgetContext.Line line = ctx.line();
        // First segment: full gets a labelled level, short gets a dimmed "Lv " prefix, and every
        // other style gets only the number.
        if (ctx.styleIs("full")) {
            line.label("Level").add(Integer.toString(level));
        } else if (ctx.styleIs("short")) {
            line.add("Lv ", ctx.labelColor()).add(Integer.toString(level));
        } else {
            line.add(Integer.toString(level));
        }

        // Second segment on the same line: short appends the percentage (0.42 becomes 42%), and
        // full appends the points into this level out of the level cost.
        if (ctx.styleIs("short")) {
            line.add("  (" + Math.round(progress * 100f) + "%)", ctx.labelColor());
        } else if (ctx.styleIs("full")) {
            line.separator("  •  ").add(intoLevel + " / " + levelCost + " xp");
        }

        // Remaining points are skipped for the value style. Full keeps them on the first line, and
        // short puts them on a separate "Next" line.
        if (ctx.config.getBool("showToNextLevel", true) && !ctx.styleIs("value")) {
            if (ctx.styleIs("full")) {
                line.separator("  •  ").add(remaining + " to go");
            } else {
                ctx.line().label("Next").add(remaining + " xp");
            }
        }
        // The total line is added in every style, including value, whenever showTotal is on.
        if (ctx.config.getBool("showTotal", false)) {
            ctx.line().label("Total").add(player.totalXp + " xp");
        }
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        // Reserves the space that paint fills with the bar, and returns zero when showBar is off
        // so the widget keeps its text-only size.
        return ctx.config.getBool("showBar", false) ? ctx.config.getInt("barWidth", 60) : 0;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        return ctx.config.getBool("showBar", false) ? 4 : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        if (!ctx.config.getBool("showBar", false)) {
            return;
        }
        // The bar never exceeds the widget width, and the anchor's horizontal alignment splits the
        // leftover space. For example, width 100, bar 60 and alignX 0.5 place the bar 20 px in.
        int barWidth = Math.min(width, ctx.config.getInt("barWidth", 60));
        int barX = x + Math.round((width - barWidth) * ctx.config.anchor.alignX);
        // The bar uses the same edit-mode sample as compose, and sits in the 4 px strip reserved
        // by extraHeight.
        Draw.bar(ctx.canvas, barX, y + height - 4, barWidth, 4,
                progress(ctx), ctx.fade(0xFF7ADB3A), ctx.fade(0xB0101010));
    }

    private static float progress(WidgetContext ctx) {
        PlayerInfo player = ctx.snapshot.player;
        // Shared by compose and paint so the text and the bar show the same 0.42 sample in edit
        // mode.
        return ctx.editMode && player.maxHealth <= 0 ? 0.42f : player.xpProgress;
    }

    /** Points needed to go from the given level to the next, used to turn a progress fraction into points. */
    private static int xpToNextLevel(int level) {
        // Three linear pieces: level 0 costs 7, level 14 costs 35, level 15 costs 37, level 29
        // costs 107, level 30 costs 112 and level 31 costs 121.
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }
        if (level >= 15) {
            return 37 + (level - 15) * 5;
        }
        return 7 + level * 2;
    }
}
