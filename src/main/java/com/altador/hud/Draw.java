package com.altador.hud;

import com.altador.platform.Canvas;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

/**
 * Shape primitives built purely on {@link Canvas#fill}. Rounding the corners of
 * a rectangle only needs that one primitive: for each row in the band near a
 * corner we ask {@link #insetAt(int, int, int)} how far the rounding eats in
 * from the side, and collapse the surviving solid run into a single fill. The
 * result is a rounded rectangle that works on any backend with no extra GPU
 * plumbing.
 */
public final class Draw {
    private Draw() {
    }

    /** Single fill, skipped when either dimension is degenerate. */
    public static void rect(Canvas c, int x, int y, int w, int h, int argb) {
        if (w > 0 && h > 0 && ColorUtil.alpha(argb) > 0) c.fill(x, y, x + w, y + h, argb);
    }

    /** A one-pixel-wide rectangle outline. */
    public static void outline(Canvas c, int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0 || ColorUtil.alpha(argb) == 0) return;
        c.fill(x, y, x + w, y + 1, argb);
        c.fill(x, y + h - 1, x + w, y + h, argb);
        c.fill(x, y + 1, x + 1, y + h - 1, argb);
        c.fill(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    /** Filled rectangle with all four corners rounded to {@code radius}. */
    public static void roundedRect(Canvas c, int x, int y, int w, int h, int radius, int argb) {
        if (w <= 0 || h <= 0 || ColorUtil.alpha(argb) == 0) return;
        // Radius is capped at half the shorter side, so opposite corner arcs meet but never
        // overlap.
        int r = MathUtil.clamp(radius, 0, Math.min(w, h) / 2);
        if (r == 0) {
            c.fill(x, y, x + w, y + h, argb);
            return;
        }
        // Walk down the rows, emitting one fill per run of identical insets so a
        // tall rounded rect costs a handful of fills rather than one per row.
        int runStart = 0;
        int runInset = insetAt(0, h, r);
        for (int row = 1; row <= h; row++) {
            // The MIN_VALUE sentinel can never equal a real inset, which forces the last run to be
            // flushed after the final row.
            int inset = (row < h) ? insetAt(row, h, r) : Integer.MIN_VALUE;
            if (inset != runInset) {
                // Fills rows runStart up to row - 1 as one rectangle; consecutive rows with equal
                // insets share a fill.
                c.fill(x + runInset, y + runStart, x + w - runInset, y + row, argb);
                runStart = row;
                runInset = inset;
            }
        }
    }

    /**
     * How many pixels the corner arc cuts in from the side at {@code row} for a
     * rectangle of {@code height} rows and corner {@code radius}. Rows outside
     * the top/bottom corner bands are fully solid ({@code 0}).
     */
    private static int insetAt(int row, int height, int radius) {
        // Samples at the row centre, so the arc is symmetric between the top and bottom bands.
        double centre = row + 0.5;
        double cy;
        if (centre < radius) cy = radius - centre;
        else if (centre > height - radius) cy = centre - (height - radius);
        else return 0;
        double remaining = (double) radius * radius - cy * cy;
        // Example: radius 4 at row 0 gives cy = 3.5, remaining = 3.75, dx = 4 - 1.94, which rounds
        // to 2.
        double dx = radius - Math.sqrt(Math.max(0, remaining));
        return (int) Math.round(dx);
    }

    /** A rounded filled panel with a rounded keyline — the standard widget plate. */
    public static void plate(Canvas c, int x, int y, int w, int h, int fill, int border, int radius) {
        roundedRect(c, x, y, w, h, radius, fill);
        if (ColorUtil.alpha(border) > 0) roundedOutline(c, x, y, w, h, radius, border);
    }

    /** A rounded keyline of one-pixel rings at the same corner radius. */
    public static void roundedOutline(Canvas c, int x, int y, int w, int h, int radius, int argb) {
        // Too thin for rings, or fully transparent, so this falls back to the square outline;
        // outline() is also a no-op when alpha is 0.
        if (w <= 2 || h <= 2 || ColorUtil.alpha(argb) == 0) {
            outline(c, x, y, w, h, argb);
            return;
        }
        int r = MathUtil.clamp(radius, 0, Math.min(w, h) / 2);
        // Clamping reach to mid keeps the left and right segments from crossing past the centre.
        int mid = (w + 1) / 2;
        for (int row = 0; row < h; row++) {
            int inset = insetAt(row, h, r);
            // Extend each row's edge segment towards the neighbouring rows' insets
            // so the keyline stays connected where the arc steps sideways.
            int up = (row == 0) ? mid : insetAt(row - 1, h, r);
            int dn = (row == h - 1) ? mid : insetAt(row + 1, h, r);
            int reach = Math.min(mid, Math.max(up, dn));
            if (reach > inset) {
                c.fill(x + inset, y + row, x + reach, y + row + 1, argb);
                c.fill(x + w - reach, y + row, x + w - inset, y + row + 1, argb);
            } else {
                // In straight-side rows, where the neighbours have no larger inset, only the
                // single edge pixel on each side is drawn.
                c.fill(x + inset, y + row, x + inset + 1, y + row + 1, argb);
                c.fill(x + w - inset - 1, y + row, x + w - inset, y + row + 1, argb);
            }
        }
    }

    /** A horizontal bar: a track and a fill sized to {@code fraction} (0..1). */
    public static void bar(Canvas c, int x, int y, int w, int h, float fraction, int fillArgb, int trackArgb) {
        rect(c, x, y, w, h, trackArgb);
        // The fill is inset one pixel on every side, so w - 2 is the usable width; it is empty
        // when w is 2 or less.
        int fillWidth = Math.round(MathUtil.clamp(fraction, 0f, 1f) * (w - 2));
        if (fillWidth > 0) {
            rect(c, x + 1, y + 1, fillWidth, h - 2, fillArgb);
        }
    }

    /** Convenience: a bar coloured by its remaining fraction on a dark track. */
    public static void gradedBar(Canvas c, int x, int y, int w, int h, float remaining) {
        bar(c, x, y, w, h, remaining, ColorUtil.gradeColorInverted(remaining), 0xC0101010);
    }

    /** A thin vertical separator line. */
    public static void divider(Canvas c, int x, int y, int h, int argb) {
        rect(c, x, y, 1, h, argb);
    }

    /**
     * A filled circle (dot) centred at {@code (cx, cy)} with the given radius,
     * built from horizontal scanlines so any {@link Canvas} backend supports it.
     */
    public static void circle(Canvas c, int cx, int cy, int radius, int argb) {
        if (radius <= 0 || ColorUtil.alpha(argb) == 0) return;
        // dy runs from -radius to radius - 1, so the disc spans 2 × radius rows and is centred on
        // the pixel boundary at cy.
        for (int dy = -radius; dy < radius; dy++) {
            double centreDy = dy + 0.5;
            double reach = Math.sqrt(Math.max(0, (double) radius * radius - centreDy * centreDy));
            int half = (int) Math.round(reach);
            if (half > 0) c.fill(cx - half, cy + dy, cx + half, cy + dy + 1, argb);
        }
    }

    /**
     * A Minecraft moon face centred in a {@code size}×{@code size} box, drawn as
     * {@code litArgb} with a {@code darkArgb} shadow for {@code phase} in 0..7.
     *
     * <p>Phase 0 is the full moon (a uniform lit disc). The shadow then cuts
     * across one limb, reaches the new moon at phase 4 (uniform dark disc), and
     * shrinks back to full — the light edge is the right limb for phases 1..3
     * and the left limb for phases 5..7. Drawn from {@link #circle} fills.</p>
     */
    public static void moon(Canvas c, int x, int y, int size, int phase, int litArgb, int darkArgb) {
        int radius = size / 2;
        int cx = x + radius;
        int cy = y + radius;
        // Shadow progress 0 (full) .. 1 (new): mirrored around the new moon.
        int p = Math.floorMod(phase, 8);
        // Example: p = 2 gives t = 0.5 and illumination 0.5; p = 4 gives t = 1, the new moon.
        float t = 1f - Math.abs(p - 4) / 4f;
        float illumination = 1f - t;
        boolean lightOnRight = p >= 1 && p <= 3;

        // Full lit face.
        circle(c, cx, cy, radius, litArgb);
        // The full moon returns here, and the new moon is covered by a dark disc the same size.
        if (illumination >= 0.999f) return;
        if (illumination <= 0.001f) {
            circle(c, cx, cy, radius, darkArgb);
            return;
        }
        // Overlay a dark circle offset to carve the lit limb; waxing and waning
        // shift it in opposite directions.
        int offset = Math.round(illumination * size);
        int direction = lightOnRight ? -1 : 1;
        circle(c, cx + direction * offset, cy, radius, darkArgb);
    }

    /**
     * Draw {@code text} horizontally aligned within the {@code [x, x + boxWidth]}
     * span.
     *
     * @param align 0 = left, 0.5 = centre, 1 = right
     * @return the text width, for callers that need it
     */
    public static int alignedText(Canvas c, String text, int x, int y, int boxWidth,
                                  float align, int color, boolean shadow) {
        int width = c.textWidth(text);
        int dx = x + Math.round((boxWidth - width) * MathUtil.clamp(align, 0f, 1f));
        c.drawText(text, dx, y, color, shadow);
        return width;
    }
}
