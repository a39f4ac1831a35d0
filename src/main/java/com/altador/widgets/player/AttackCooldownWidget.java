/*
 * Shows the attack-cooldown charge, a fraction where values near 1 mean ready, as a percentage, a
 * bar or both. The text and the bar come from separate paths. compose builds the percentage line
 * for the "percent" and "full" styles. extraWidth and extraHeight reserve the bar area for "bar"
 * and "full", and paint draws the bar along the bottom of the area. Both paths read the value
 * through charge, which can substitute a preview value in edit mode.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Anchor;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;

import java.util.List;

/**
 * The progress of the attack-cooldown timer.
 */
public final class AttackCooldownWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("bar", "Bar only", "▬▬▬▬▬▭▭"),
            WidgetStyle.of("percent", "Percentage", "78%"),
            WidgetStyle.of("full", "Labelled with bar", "Attack: 78%")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.IntOption("barWidth", "Bar width", 60, 20, 160, 5).suffix(" px"),
            new WidgetOption.IntOption("barHeight", "Bar height", 4, 2, 10, 1).suffix(" px"),
            new WidgetOption.BoolOption("hideWhenReady", "Hide when fully charged", true)
                    .describe("Keeps the widget out of the way except when it matters."),
            new WidgetOption.BoolOption("colorCode", "Colour by charge", true)
    );

    @Override
    public String id() {
        return "attack_cooldown";
    }

    @Override
    public String displayName() {
        return "Attack Cooldown";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.PLAYER;
    }

    @Override
    public String description() {
        return "Progress of the attack cooldown between swings.";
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
    public Anchor defaultAnchor() {
        return Anchor.BOTTOM_CENTER;
    }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // With hideWhenReady on, the widget is available only while the charge is below 0.999, so
        // a charge of 0.999 or more counts as ready. With it off, the widget is always available.
        return !config.getBool("hideWhenReady", true) || snapshot.player.attackCooldown < 0.999f;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        // The bar style has no text line; its only output is the bar drawn in paint.
        if (ctx.styleIs("bar")) {
            return;
        }

        float charge = charge(ctx);
        int valueColor;
        if (ctx.config.getBool("colorCode", true)) {
            // Inverted: a full bar is good here.
            valueColor = ColorUtil.gradeColorInverted(charge);
        } else {
            valueColor = ctx.textColor();
        }

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Attack");
        }
        // The fraction is rounded to a whole percent, so 0.78 reads "78%".
        line.add(Math.round(charge * 100f) + "%", valueColor);
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        // The percentage style reserves no bar space; the other two styles reserve the configured
        // bar width.
        if (ctx.styleIs("percent")) {
            return 0;
        }
        return ctx.config.getInt("barWidth", 60);
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        return ctx.styleIs("percent") ? 0 : ctx.config.getInt("barHeight", 4);
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        if (ctx.styleIs("percent")) {
            return;
        }

        float charge = charge(ctx);
        int barHeight = ctx.config.getInt("barHeight", 4);
        // The bar never exceeds the available width, and the leftover space is split by the
        // anchor's alignX. For example, width 100, bar 60 and alignX 0.5 give barX = x + 20.
        int barWidth = Math.min(width, ctx.config.getInt("barWidth", 60));
        int barX = x + Math.round((width - barWidth) * ctx.config.anchor.alignX);
        // The bar is pinned to the bottom edge, so in the labelled style it sits below the text.
        int barY = y + height - barHeight;

        // With colour coding off, the fill uses the configured text colour.
        int fill = ctx.config.getBool("colorCode", true)
                ? ColorUtil.gradeColorInverted(charge)
                : ctx.config.textColor;
        // The background is a fixed translucent colour. Both colours pass through the fade so the
        // bar dims with the rest of the widget.
        Draw.bar(ctx.canvas, barX, barY, barWidth, barHeight, charge,
                ctx.fade(fill), ctx.fade(0xB0101010));
    }

    /**
     * In edit mode with no live player health (maxHealth at or below zero), returns 0.78 so the
     * preview matches the style samples. Otherwise it returns the snapshot's cooldown unchanged.
     */
    private static float charge(WidgetContext ctx) {
        if (ctx.editMode && ctx.snapshot.player.maxHealth <= 0f) {
            return 0.78f;
        }
        return ctx.snapshot.player.attackCooldown;
    }
}
