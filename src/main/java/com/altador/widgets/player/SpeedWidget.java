/*
 * Shows horizontal speed from the snapshot, with optional vertical speed and session peak on extra
 * lines. onTick keeps peak as the running maximum of speedBps while in game, and resets it to zero
 * when snapshot.inGame is false. compose only reads that field, so the peak it shows depends on
 * onTick having been called. In edit mode, a speed that is not positive is replaced by a 5.6
 * sample.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.MathUtil;

import java.util.List;

/**
 * Horizontal speed in blocks per second, with optional vertical speed and the
 * session peak.
 */
public final class SpeedWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "5.6"),
            WidgetStyle.of("short", "With unit", "5.6 b/s"),
            WidgetStyle.of("full", "Labelled", "Speed: 5.6 blocks/s"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.IntOption("decimals", "Decimal places", 1, 0, 3, 1),
            new WidgetOption.BoolOption("showVertical", "Show vertical speed", false)
                    .describe("Signed: positive going up, negative falling."),
            new WidgetOption.BoolOption("showPeak", "Show session peak", false));

    /**
     * This value is kept per widget instance across ticks. It is written only by onTick.
     */
    private double peak;

    @Override public String id() { return "speed"; }
    @Override public String displayName() { return "Speed"; }
    @Override public WidgetCategory category() { return WidgetCategory.PLAYER; }
    @Override public String description() { return "Horizontal movement speed in blocks per second."; }

    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public void onTick(GameSnapshot snapshot) {
        // Leaving the game clears the peak, so each session starts from zero.
        if (!snapshot.inGame) {
            peak = 0;
            return;
        }
        peak = Math.max(peak, snapshot.player.speedBps);
    }

    @Override
    protected void compose(WidgetContext ctx) {
        int decimals = ctx.config.getInt("decimals", 1);
        // The sample replaces only the main value. The vertical and peak lines still show live
        // data.
        double speed = ctx.editMode && ctx.snapshot.player.speedBps <= 0
                ? 5.6 : ctx.snapshot.player.speedBps;

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Speed");
        }
        line.add(MathUtil.format(speed, decimals));

        // "value" gets no unit. "short" and "full" get an abbreviated and a spelled-out unit.
        if (ctx.styleIs("short")) {
            line.add(" b/s", ctx.labelColor());
        } else if (ctx.styleIs("full")) {
            line.add(" blocks/s", ctx.labelColor());
        }

        if (ctx.config.getBool("showVertical", false)) {
            double vertical = ctx.snapshot.player.verticalSpeedBps;
            // Zero and positive values get an explicit plus. Negative values get no prefix here.
            String sign = vertical >= 0 ? "+" : "";
            ctx.line().label("Vertical").add(sign + MathUtil.format(vertical, decimals));
        }

        if (ctx.config.getBool("showPeak", false)) {
            ctx.line().label("Peak").add(MathUtil.format(peak, decimals));
        }
    }
}
