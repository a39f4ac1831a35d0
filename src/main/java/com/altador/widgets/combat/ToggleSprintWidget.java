/*
 * Renders a sprint and sneak status readout from the player's movement flags and the toggle
 * settings in the input state. isAvailable decides whether the widget shows at all. compose builds
 * one text line whose shape depends on the selected style, and appendState writes one labelled
 * state into that shared line. Options are read from the widget config on every call, with the
 * same defaults that OPTIONS declares.
 */
package com.altador.widgets.combat;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.InputState;
import com.altador.platform.data.PlayerInfo;

import java.util.List;

/**
 * Shows whether you are sprinting or sneaking, and whether those are held or
 * toggled.
 */
public final class ToggleSprintWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Active state only", "Sprinting"),
        WidgetStyle.of("short", "Both states", "Sprint \u2714  Sneak \u2718"),
        WidgetStyle.of("full", "Labelled with toggle mode", "Sprint: on (toggle)  \u2022  Sneak: off"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.BoolOption("showSneak", "Show sneak", true),
        new WidgetOption.BoolOption("showToggleMode", "Show whether it is a toggle", true)
            .describe("Reads your Toggle Sprint / Toggle Sneak accessibility options."),
        new WidgetOption.BoolOption("hideWhenIdle", "Hide when neither is active", false));

    @Override public String id() { return "toggle_sprint"; }
    @Override public String displayName() { return "Sprint / Sneak Indicator"; }
    @Override public WidgetCategory category() { return WidgetCategory.COMBAT; }
    @Override public String description() { return "Whether you are sprinting or sneaking, and whether those are toggles."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // With hideWhenIdle off the widget always shows; with it on, it shows only while the
        // player sprints or sneaks.
        if (!config.getBool("hideWhenIdle", false)) {
            return true;
        }
        return snapshot.player.sprinting || snapshot.player.sneaking;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        PlayerInfo player = ctx.snapshot.player;
        InputState input = ctx.snapshot.input;
        boolean showSneak = ctx.config.getBool("showSneak", true);
        boolean showMode = ctx.config.getBool("showToggleMode", true);

        if (ctx.styleIs("value")) {
            // Sprinting wins over sneaking here, and a sneaking player with showSneak off is
            // reported as walking; this style never shows the toggle mode.
            if (player.sprinting) {
                ctx.line().add("Sprinting", 0xFF55E06A);
            } else if (player.sneaking && showSneak) {
                ctx.line().add("Sneaking", 0xFFE0C755);
            } else {
                ctx.line().add("Walking", ctx.labelColor());
            }
            return;
        }

        boolean full = ctx.styleIs("full");
        // Short and full styles put both states on this one line, sprint first, with sneak
        // appended after a separator only when showSneak is on.
        WidgetContext.Line line = ctx.line();
        appendState(ctx, line, "Sprint", player.sprinting, input.toggleSprintEnabled, full, showMode);
        if (showSneak) {
            line.separator(full ? "  \u2022  " : "  ");
            appendState(ctx, line, "Sneak", player.sneaking, input.toggleSneakEnabled, full, showMode);
        }
    }

    /**
     * Full style writes on or off text, plus a toggle suffix when showMode and the toggle setting
     * are both true; short style writes only a symbol, so showToggleMode has no effect there.
     */
    private void appendState(WidgetContext ctx, WidgetContext.Line line, String name,
                             boolean active, boolean toggleMode, boolean full, boolean showMode) {
        line.add(name + (full ? ": " : " "), ctx.labelColor());
        if (full) {
            line.add(active ? "on" : "off",
                     active ? 0xFF55E06A : ctx.labelColor());
        } else {
            line.add(active ? "\u2714" : "\u2718",
                     active ? 0xFF55E06A : ctx.labelColor());
        }
        if (full && showMode && toggleMode) {
            line.add(" (toggle)", ctx.labelColor());
        }
    }
}
