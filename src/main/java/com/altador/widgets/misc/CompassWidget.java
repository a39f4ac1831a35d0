/*
 * Draws a horizontal compass strip whose bearing labels and tick marks slide past a centre marker
 * as the player's yaw changes. extraWidth and extraHeight reserve room for the strip. compose adds
 * a bearing text line only in full style, and paint starts the strip below any line, so the line
 * count decides where the strip begins. Each label or tick is placed by positionFor, skipped by
 * withinStrip when it lands outside, and dimmed by edgeAlpha towards the ends.
 */
package com.altador.widgets.misc;

import com.altador.config.WidgetOption;
import com.altador.hud.Anchor;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.Canvas;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.List;

/**
 * A horizontal compass strip: a row of bearings sliding under a centre line
 * as you turn.
 */
public final class CompassWidget extends Widget {

    private static final String[] CARDINALS = {"N", "E", "S", "W"};
    private static final String[] INTERCARDINALS = {"NE", "SE", "SW", "NW"};

    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("bar", "Strip only", "\u00b7 \u00b7 N \u00b7 \u00b7 \u00b7"),
        WidgetStyle.of("marks", "Strip with tick marks", "|\u00b7|\u00b7N\u00b7|\u00b7|"),
        WidgetStyle.of("full", "Strip with tick marks and bearing", "|\u00b7|\u00b7N\u00b7|\u00b7|  47\u00b0"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.IntOption("width", "Strip width", 180, 60, 480, 10).suffix(" px"),
        new WidgetOption.IntOption("fieldOfView", "Degrees shown", 180, 60, 360, 10).suffix("\u00b0"),
        new WidgetOption.BoolOption("showIntercardinals", "Show NE / SE / SW / NW", true),
        new WidgetOption.BoolOption("showCenterMarker", "Show the centre marker", true),
        new WidgetOption.BoolOption("fadeEdges", "Fade towards the edges", true)
            .describe("Dims markers near the ends so the middle reads clearly."),
        new WidgetOption.ColorOption("northColor", "North colour", 0xFFE05555));

    @Override public String id() { return "compass"; }
    @Override public String displayName() { return "Direction Compass"; }
    @Override public WidgetCategory category() { return WidgetCategory.MISC; }
    @Override public String description() { return "A compass strip showing which way you are facing."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public Anchor defaultAnchor() {
        return Anchor.TOP_CENTER;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        // Only full style gets a text line; the other styles leave the line list empty, so paint
        // starts the strip at the top of the box.
        if (!ctx.styleIs("full")) {
            return;
        }
        float bearing = MathUtil.yawToBearing(ctx.snapshot.player.yaw);
        ctx.line().add(Math.round(bearing) + "\u00b0  " + MathUtil.facingShort(ctx.snapshot.player.yaw));
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        return Math.max(60, ctx.config.getInt("width", 180));
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        // Bar style has no ticks and needs only the label row; the other styles add 5 px so the 3
        // px ticks and the baseline fit under the labels.
        return ctx.canvas.fontHeight() + (ctx.styleIs("bar") ? 0 : 5);
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        Canvas canvas = ctx.canvas;
        // The configured width keeps the same floor of 60 as extraWidth, then is capped at the box
        // width; a 200 px box with width 180 gives a 180 px strip, 10 px in when alignX is 0.5.
        int stripWidth = Math.min(width, Math.max(60, ctx.config.getInt("width", 180)));
        // Honour alignment when the strip is narrower than the widget box.
        int stripX = x + Math.round((width - stripWidth) * ctx.config.anchor.alignX);
        int stripTop = y + (ctx.lineCount() > 0 ? ctx.lineSpacing() : 0);
        int stripHeight = height - (stripTop - y);
        if (stripHeight <= 0) {
            return;
        }

        float fieldOfView = Math.max(30, ctx.config.getInt("fieldOfView", 180));
        // The field of view is floored at 30 degrees; with 180 px over 180 degrees each degree is
        // 1 px, so a bearing 90 degrees away lands exactly on a strip end.
        float pixelsPerDegree = stripWidth / fieldOfView;
        float bearing = MathUtil.yawToBearing(ctx.snapshot.player.yaw);
        int centerX = stripX + stripWidth / 2;
        boolean shadow = ctx.config.textShadow;
        boolean ticks = !ctx.styleIs("bar");
        boolean fadeEdges = ctx.config.getBool("fadeEdges", true);

        // Baseline rule under the whole strip.
        Draw.rect(canvas, stripX, stripTop + stripHeight - 1, stripWidth, 1,
            ctx.fade(ColorUtil.withAlpha(ctx.config.textColor, 70)));

        if (ticks) {
            // Ticks sit every 15 degrees; of the 24 steps, 8 are multiples of 45, leaving at most
            // 16 ticks.
            for (int degrees = 0; degrees < 360; degrees += 15) {
                if (degrees % 45 == 0) {
                    continue; // Multiples of 45 are left to the labels.
                }
                int tickX = positionFor(degrees, bearing, centerX, pixelsPerDegree);
                if (!withinStrip(tickX, stripX, stripWidth)) {
                    continue;
                }
                int alpha = edgeAlpha(tickX, centerX, stripWidth, fadeEdges, 110);
                Draw.rect(canvas, tickX, stripTop + stripHeight - 4, 1, 3,
                    ctx.fade(ColorUtil.withAlpha(ctx.config.textColor, alpha)));
            }
        }

        boolean intercardinals = ctx.config.getBool("showIntercardinals", true);
        // Even i is a cardinal and odd i an intercardinal, both indexed by i / 2: i = 3 is 135
        // degrees and picks SE.
        for (int i = 0; i < 8; i++) {
            int degrees = i * 45;
            boolean cardinal = i % 2 == 0;
            if (!cardinal && !intercardinals) {
                continue;
            }
            String label = cardinal ? CARDINALS[i / 2] : INTERCARDINALS[i / 2];
            int labelX = positionFor(degrees, bearing, centerX, pixelsPerDegree);
            if (!withinStrip(labelX, stripX, stripWidth)) {
                continue;
            }
            int base = degrees == 0
                ? ctx.config.getInt("northColor", 0xFFE05555)
                : ctx.config.textColor;
            int alpha = edgeAlpha(labelX, centerX, stripWidth, fadeEdges, cardinal ? 255 : 150);
            // The fade alpha is capped by the base colour's own alpha, so a translucent configured
            // colour is never made more opaque.
            int color = ctx.fade(ColorUtil.withAlpha(base, Math.min(alpha, ColorUtil.alpha(base))));
            int textWidth = canvas.textWidth(label);
            canvas.drawText(label, labelX - textWidth / 2, stripTop, color, shadow);
        }

        // The 'you are facing this way' marker, spanning the strip height.
        if (ctx.config.getBool("showCenterMarker", true)) {
            Draw.rect(canvas, centerX, stripTop - 1, 1, stripHeight + 1,
                ctx.fade(ColorUtil.withAlpha(ctx.config.textColor, 220)));
        }
    }

    /** Maps a world bearing in degrees to an x position, relative to looking straight at {@code centerX}. */
    private static int positionFor(int degrees, float bearing, int centerX, float pixelsPerDegree) {
        // Offset is the wrapped difference between target and current bearing, so positive offsets
        // fall right of centre; the result may lie outside the strip, which callers test.
        float offset = MathUtil.wrapDegrees(degrees - bearing);
        return centerX + Math.round(offset * pixelsPerDegree);
    }

    private static boolean withinStrip(int x, int stripX, int stripWidth) {
        // Both ends are inclusive, so a mark exactly at stripX + stripWidth is still drawn.
        return x >= stripX && x <= stripX + stripWidth;
    }

    private static int edgeAlpha(int x, int centerX, int stripWidth, boolean fade, int maxAlpha) {
        // A non-positive width returns the full alpha, which also avoids dividing by zero below.
        if (!fade || stripWidth <= 0) {
            return maxAlpha;
        }
        // fromCenter runs from 0 at the centre to 1 at either end; the factor drops by 0.75 over
        // that span and never goes under 0.25, so with maxAlpha 255 a mark halfway out gets 159
        // and one at the end gets 64.
        float fromCenter = Math.abs(x - centerX) / (stripWidth / 2f);
        float factor = MathUtil.clamp(1f - fromCenter * 0.75f, 0.25f, 1f);
        return Math.round(maxAlpha * factor);
    }
}
