/*
 * Shows the player's health as text, coloured by how much is left. It can add absorption as a
 * suffix and armour points on a second line. The "value", "short" and "full" styles decide whether
 * the maximum, the label and the unit appear. With showBar on, extraWidth and extraHeight reserve
 * a 70 by 4 px strip, and paint draws a graded bar in the bottom 4 px. In edit mode, when max
 * health is not positive, both compose and paint use a sample of 14 of 20.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.PlayerInfo;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.List;

/**
 * Exact health, as a number rather than a row of hearts. Absorption and armour
 * can be folded in. Colour follows how much you have left.
 */
public final class HealthWidget extends Widget {

    /**
     * These style ids must match the strings tested with ctx.styleIs in compose, where any id
     * other than "value" gets the " / max" part.
     */
    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "14.0"),
            WidgetStyle.of("short", "Current / max", "14.0 / 20.0"),
            WidgetStyle.of("full", "Labelled with unit", "Health: 14.0 / 20.0 HP"));

    /**
     * These keys must match the keys compose and paint read from ctx.config, and the fallback
     * defaults passed there repeat the ones declared here.
     */
    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.IntOption("decimals", "Decimal places", 1, 0, 2, 1),
            new WidgetOption.BoolOption("showAbsorption", "Show absorption", true)
                    .describe("Golden hearts from a totem or absorption effect."),
            new WidgetOption.BoolOption("showArmor", "Show armour points", false),
            new WidgetOption.BoolOption("colorCode", "Colour by remaining health", true),
            new WidgetOption.BoolOption("showBar", "Show health bar", false));

    @Override public String id() { return "health"; }
    @Override public String displayName() { return "Health Indicator"; }
    @Override public WidgetCategory category() { return WidgetCategory.PLAYER; }
    @Override public String description() { return "Exact health as a number rather than counting hearts."; }

    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    protected void compose(WidgetContext ctx) {
        PlayerInfo p = ctx.snapshot.player;
        float health = p.health;
        float max = p.maxHealth;
        // A non-positive max counts as having no player data, so the editor preview shows 14 of 20
        // instead of an empty or zero reading.
        if (ctx.editMode && max <= 0) {
            health = 14;
            max = 20;
        }

        int decimals = ctx.config.getInt("decimals", 1);
        // The zero guard avoids dividing by zero outside edit mode. The sample gives 14 / 20 =
        // 0.7, and that drives the grade colour.
        float fraction = max <= 0 ? 0 : health / max;

        int valueColor = ctx.config.getBool("colorCode", true)
                ? ColorUtil.gradeColorInverted(fraction)
                : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        // The "full" label comes before the value, so it must be added first on the line.
        if (ctx.styleIs("full")) {
            line.label("Health");
        }
        line.add(MathUtil.format(health, decimals), valueColor);

        // Both "short" and "full" get the maximum, for example "14.0 / 20.0", using the same
        // decimals as the value.
        if (!ctx.styleIs("value")) {
            line.separator(" / ").add(MathUtil.format(max, decimals));
        }
        if (ctx.styleIs("full")) {
            line.add(" HP", ctx.labelColor());
        }

        // Absorption is added only when it is positive, as a gold "  +4.0" style suffix on the
        // health line.
        if (ctx.config.getBool("showAbsorption", true) && p.absorption > 0) {
            line.add("  +" + MathUtil.format(p.absorption, decimals), 0xFFE0C755);
        }

        if (ctx.config.getBool("showArmor", false)) {
            // A second ctx.line() call starts a new line, so armour sits under health rather than
            // beside it.
            ctx.line().label("Armor").add(Integer.toString(p.armorPoints));
        }
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        // This width must stay in step with the 70 px cap in paint, or the bar would be clipped or
        // leave a gap.
        return ctx.config.getBool("showBar", false) ? 70 : 0;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        // These 4 px are the strip that paint draws into at y + h - 4.
        return ctx.config.getBool("showBar", false) ? 4 : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int w, int h) {
        if (!ctx.config.getBool("showBar", false)) return;
        PlayerInfo p = ctx.snapshot.player;
        // Same edit-mode sample as compose: 14 of 20.
        float fraction = ctx.editMode && p.maxHealth <= 0 ? 0.7f : p.healthFraction();
        // The bar is never wider than the widget. alignX places it in the leftover space, so w =
        // 100 with alignX 0.5 gives barX = x + 15.
        int barWidth = Math.min(w, 70);
        int barX = x + Math.round((w - barWidth) * ctx.config.anchor.alignX);
        Draw.gradedBar(ctx.canvas, barX, y + h - 4, barWidth, 4, fraction);
    }
}
