/*
 * Shows the current run of consecutive hits from the shared CombatTracker, optionally with the
 * session best. isAvailable decides visibility from the live combo and the hideAtZero option.
 * compose builds one text line whose parts depend on the chosen style and options. In edit mode a
 * zero combo or best becomes 7 and 14, so the preview matches the style samples.
 */
package com.altador.widgets.combat;

import com.altador.AltaDor;
import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.CombatTracker;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.List;

/** Number of consecutive hits landed, with an optional session best. */
public final class ComboWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "7"),
            WidgetStyle.of("short", "With multiplier", "7x"),
            WidgetStyle.of("full", "Labelled with best", "Combo: 7x  (best 14)"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showBest", "Show session best", false),
            new WidgetOption.BoolOption("hideAtZero", "Hide when the combo is broken", true),
            new WidgetOption.BoolOption("scaleWithCombo", "Grow with the combo", true)
                    .describe("The number brightens and warms as the combo climbs."),
            new WidgetOption.IntOption("hotCombo", "Full colour at", 10, 3, 50, 1).suffix(" hits"));

    @Override public String id() { return "combo"; }
    @Override public String displayName() { return "Combo Counter"; }
    @Override public WidgetCategory category() { return WidgetCategory.COMBAT; }
    @Override public String description() { return "Hits landed in a row without being hit back."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // Visible whenever hideAtZero is off; otherwise only while the tracker reports a combo
        // above zero.
        return !config.getBool("hideAtZero", true) || AltaDor.get().combat().combo() > 0;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        CombatTracker tracker = AltaDor.get().combat();
        int combo = ctx.editMode && tracker.combo() == 0 ? 7 : tracker.combo();
        int best = ctx.editMode && tracker.bestCombo() == 0 ? 14 : tracker.bestCombo();

        int color = ctx.textColor();
        // Tinting is skipped for a zero combo, which keeps the plain text colour.
        if (ctx.config.getBool("scaleWithCombo", true) && combo > 0) {
            // heat is the combo as a fraction of hotCombo, clamped to 0..1. With hotCombo 10, a
            // combo of 5 gives 0.5 and a combo of 15 gives 1. Math.max keeps the divisor at least
            // 1 if the stored value is 0.
            float heat = MathUtil.clamp(combo / (float) Math.max(1, ctx.config.getInt("hotCombo", 10)), 0f, 1f);
            color = ColorUtil.lerp(ctx.textColor(), 0xFFFF9B3D, heat);
        }

        var line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Combo");
        }
        line.add(Integer.toString(combo), color);
        // The "x" suffix appears only in the short and full styles.
        if (!ctx.styleIs("value")) {
            line.add("x", ctx.labelColor());
        }

        // The full style always shows the best; showBest adds it to the other styles too,
        // including the bare number.
        if (ctx.styleIs("full") || ctx.config.getBool("showBest", false)) {
            line.add("  (best " + best + ")", ctx.labelColor());
        }
    }
}
