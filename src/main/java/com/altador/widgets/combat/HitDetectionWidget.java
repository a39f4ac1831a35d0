/*
 * Flashes a hit or miss marker for the last swing while the shared CombatTracker reports active
 * feedback. isAvailable hides the widget when there is no feedback, or on a miss when showMiss is
 * off. compose chooses the colour and word from the same tracker state and fades the colour by the
 * feedback strength. The full style appends the reach of a hit.
 */
package com.altador.widgets.combat;

import com.altador.AltaDor;
import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Anchor;
import com.altador.hud.CombatTracker;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.List;

/** Briefly shows whether the last swing hit or missed. */
public final class HitDetectionWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Symbol only", "✔"),
            WidgetStyle.of("short", "Word", "Hit!"),
            WidgetStyle.of("full", "Word with reach", "Hit!  3.12 blocks"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showMiss", "Show misses too", true),
            new WidgetOption.BoolOption("fadeOut", "Fade out", true),
            new WidgetOption.ColorOption("hitColor", "Hit colour", 0xFF55E06A),
            new WidgetOption.ColorOption("missColor", "Miss colour", 0xFFE05555));

    @Override public String id() { return "hit_detection"; }
    @Override public String displayName() { return "Hit Detection"; }
    @Override public WidgetCategory category() { return WidgetCategory.COMBAT; }
    @Override public String description() { return "Flashes whether your last swing connected."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }
    @Override public Anchor defaultAnchor() { return Anchor.CENTER; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        CombatTracker tracker = AltaDor.get().combat();
        if (!tracker.feedbackActive()) {
            return false;
        }
        // During feedback a hit is always shown; a miss is shown only when showMiss is on.
        return tracker.lastWasHit() || config.getBool("showMiss", true);
    }

    @Override
    protected void compose(WidgetContext ctx) {
        CombatTracker tracker = AltaDor.get().combat();
        // With no active feedback the hit form is drawn.
        boolean hit = tracker.feedbackActive() ? tracker.lastWasHit() : true;

        // The fallback colours equal the option defaults, so an unset option looks the same as a
        // fresh config.
        int color = ctx.config.getInt(hit ? "hitColor" : "missColor", hit ? 0xFF55E06A : 0xFFE05555);
        if (ctx.config.getBool("fadeOut", true) && tracker.feedbackActive()) {
            // The factor passed to ColorUtil.fade runs from 0.35 at zero strength to 1 at full
            // strength, so a strength of 0.5 gives 0.675.
            color = ColorUtil.fade(color, 0.35f + 0.65f * tracker.feedbackStrength());
        }

        String text;
        if (ctx.styleIs("value")) {
            text = hit ? "✔" : "✘";
        } else {
            text = hit ? "Hit!" : "Miss!";
        }

        var line = ctx.line().add(text, color);
        // Reach is appended only for hits, and only when the tracker holds a reach value; it is
        // formatted with two decimals.
        if (ctx.styleIs("full") && hit && tracker.hasReach()) {
            line.add("  " + MathUtil.format(tracker.lastReach(), 2) + " blocks", ctx.labelColor());
        }
    }
}
