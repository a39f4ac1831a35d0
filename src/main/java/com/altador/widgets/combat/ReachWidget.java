/*
 * Shows how far away the last hit entity was, read from the shared CombatTracker, with an optional
 * unit and target name. isAvailable can keep it hidden until the first hit is recorded. compose
 * builds one line, and in edit mode with no hit yet it uses 3.12 and "Zombie" as preview values.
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
import com.altador.util.MathUtil;

import java.util.List;

/** Distance to the last entity you hit. */
public final class ReachWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "3.12"),
            WidgetStyle.of("short", "With unit", "3.12 blocks"),
            WidgetStyle.of("full", "Labelled with target", "Reach: 3.12 blocks  (Zombie)"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.IntOption("decimals", "Decimal places", 2, 0, 3, 1),
            new WidgetOption.BoolOption("showTarget", "Show what you hit", false),
            new WidgetOption.BoolOption("hideUntilFirstHit", "Hide until you hit something", true));

    @Override public String id() { return "reach"; }
    @Override public String displayName() { return "Reach Display"; }
    @Override public WidgetCategory category() { return WidgetCategory.COMBAT; }
    @Override public String description() { return "How far away the last entity you hit was."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // With hideUntilFirstHit off the widget stays available before any hit, and compose then
        // shows a dash.
        return !config.getBool("hideUntilFirstHit", true) || AltaDor.get().combat().hasReach();
    }

    @Override
    protected void compose(WidgetContext ctx) {
        CombatTracker tracker = AltaDor.get().combat();
        // Outside edit mode with no recorded hit there is no value, so a dash replaces the number.
        // The unit is still appended in the short and full styles.
        boolean hasValue = tracker.hasReach() || ctx.editMode;
        double reach = tracker.hasReach() ? tracker.lastReach() : 3.12;
        // The option limits decimal places to 0 through 3.
        int decimals = ctx.config.getInt("decimals", 2);

        var line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Reach");
        }
        line.add(hasValue ? MathUtil.format(reach, decimals) : "—");
        if (!ctx.styleIs("value")) {
            line.add(" blocks", ctx.labelColor());
        }

        // The full style always names the target; other styles do so only with showTarget on. In
        // both cases the name appears only when there is a value to pair it with.
        boolean showTarget = ctx.styleIs("full") || ctx.config.getBool("showTarget", false);
        if (showTarget && hasValue) {
            String target = tracker.hasReach() ? tracker.lastTargetName() : "Zombie";
            // An empty name adds nothing, rather than an empty pair of brackets.
            if (!target.isEmpty()) {
                line.add("  (" + target + ")", ctx.labelColor());
            }
        }
    }
}
