/*
 * Shows the player's saturation value, with an optional food level and bar. The private saturation
 * helper gives compose and paint the same value, and substitutes 8.4 in edit mode when max health
 * is not positive. compose formats the text for each style and highlights the value when it is
 * near zero. With showBar on, extraWidth and extraHeight reserve a 60 by 4 px strip that paint
 * fills at the bottom edge. The widget defaults to the bottom-centre anchor.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetOption;
import com.altador.hud.Anchor;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.PlayerInfo;
import com.altador.util.MathUtil;

import java.util.List;

/**
 * The hidden saturation value behind the hunger bar, optionally with the food
 * level and a bar.
 */
public final class SaturationWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "8.4"),
            WidgetStyle.of("short", "Abbreviated", "Sat 8.4"),
            WidgetStyle.of("full", "Labelled with hunger", "Saturation: 8.4 / 20  (Food 17)"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.IntOption("decimals", "Decimal places", 1, 0, 2, 1),
            new WidgetOption.BoolOption("showFood", "Show hunger too", false),
            new WidgetOption.BoolOption("showBar", "Show bar", false),
            new WidgetOption.BoolOption("warnWhenEmpty", "Highlight when empty", true)
                    .describe("Zero saturation is the point at which you start losing hunger."));

    @Override public String id() { return "saturation"; }
    @Override public String displayName() { return "Saturation"; }
    @Override public WidgetCategory category() { return WidgetCategory.PLAYER; }
    @Override public String description() { return "The hidden saturation value behind the hunger bar."; }

    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override public Anchor defaultAnchor() { return Anchor.BOTTOM_CENTER; }

    @Override
    protected void compose(WidgetContext ctx) {
        PlayerInfo p = ctx.snapshot.player;
        float saturation = saturation(ctx);
        int decimals = ctx.config.getInt("decimals", 1);

        // The 0.05 threshold also catches tiny leftover float values: 0.04 is highlighted, and so
        // is 0. With warnWhenEmpty off, nothing is highlighted.
        boolean empty = saturation <= 0.05f && ctx.config.getBool("warnWhenEmpty", true);
        int valueColor = empty ? 0xFFE0C755 : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Saturation");
        } else if (ctx.styleIs("short")) {
            line.add("Sat ", ctx.labelColor());
        }

        line.add(MathUtil.format(saturation, decimals), valueColor);

        if (ctx.styleIs("full")) {
            // The maximum is fixed at 20 here, not read from the player.
            line.separator(" / ").add("20");
        }

        // The food level always appears in "full". In the other styles it appears only when
        // showFood is on.
        if (ctx.styleIs("full") || ctx.config.getBool("showFood", false)) {
            line.add("  (Food " + p.foodLevel + ")", ctx.labelColor());
        }
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        return ctx.config.getBool("showBar", false) ? 60 : 0;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        return ctx.config.getBool("showBar", false) ? 4 : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int w, int h) {
        if (!ctx.config.getBool("showBar", false)) return;
        // Saturation is bounded 0–20.
        float fraction = MathUtil.clamp(saturation(ctx) / 20f, 0, 1);
        int barWidth = Math.min(w, 60);
        // The bar is capped at 60 px and then aligned within the widget by the anchor's alignX.
        int barX = x + Math.round((w - barWidth) * ctx.config.anchor.alignX);
        Draw.bar(ctx.canvas, barX, y + h - 4, barWidth, 4, fraction,
                ctx.fade(0xFFE0A040), ctx.fade(0xB0101010));
    }

    private static float saturation(WidgetContext ctx) {
        PlayerInfo p = ctx.snapshot.player;
        // A non-positive max health stands for missing player data, as in HealthWidget, and edit
        // mode then shows the 8.4 sample.
        return ctx.editMode && p.maxHealth <= 0 ? 8.4f : p.saturation;
    }
}
