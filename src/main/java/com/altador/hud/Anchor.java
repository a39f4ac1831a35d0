package com.altador.hud;

/**
 * The nine anchor points a widget can be attached to, laid out as a 3×3 grid.
 * {@link #nearest(int, int, int, int)} lets a dragged widget snap to whatever
 * region of the screen it was dropped in.
 *
 * <p>Each anchor sits at a fractional position of the screen. A widget's
 * position is {@code round(align × screen) + offset - round(align × widget)},
 * so the widget hugs that point and the offset shifts it from there.</p>
 */
public enum Anchor {
    TOP_LEFT(0F, 0F, "Top Left"),
    TOP_CENTER(0.5F, 0F, "Top Center"),
    TOP_RIGHT(1F, 0F, "Top Right"),
    MIDDLE_LEFT(0F, 0.5F, "Middle Left"),
    CENTER(0.5F, 0.5F, "Center"),
    MIDDLE_RIGHT(1F, 0.5F, "Middle Right"),
    BOTTOM_LEFT(0F, 1F, "Bottom Left"),
    BOTTOM_CENTER(0.5F, 1F, "Bottom Center"),
    BOTTOM_RIGHT(1F, 1F, "Bottom Right");

    /** Fraction of the screen width the anchor sits at (0 = left, 1 = right). */
    public final float alignX;
    /** Fraction of the screen height the anchor sits at (0 = top, 1 = bottom). */
    public final float alignY;
    public final String displayName;

    Anchor(float alignX, float alignY, String displayName) {
        this.alignX = alignX;
        this.alignY = alignY;
        this.displayName = displayName;
    }

    /** Left edge of a {@code widgetWidth}-wide widget given an X offset. */
    public int resolveX(int screenWidth, int offsetX, int widgetWidth) {
        // Example: CENTER on a 200-wide screen with a 40-wide widget and offset 0 gives 100 - 20 =
        // 80, so the widget is centred.
        return Math.round(alignX * screenWidth) + offsetX - Math.round(alignX * widgetWidth);
    }

    /** Top edge of a {@code widgetHeight}-tall widget given a Y offset. */
    public int resolveY(int screenHeight, int offsetY, int widgetHeight) {
        return Math.round(alignY * screenHeight) + offsetY - Math.round(alignY * widgetHeight);
    }

    /** Offset X that places the widget's left edge exactly at {@code x}. */
    public int offsetForX(int screenWidth, int x, int widgetWidth) {
        // Exact inverse of resolveX, so offsetForX then resolveX returns the same x for the same
        // widths.
        return x - Math.round(alignX * screenWidth) + Math.round(alignX * widgetWidth);
    }

    /** Offset Y that places the widget's top edge exactly at {@code y}. */
    public int offsetForY(int screenHeight, int y, int widgetHeight) {
        return y - Math.round(alignY * screenHeight) + Math.round(alignY * widgetHeight);
    }

    /** The enum constant whose region the point {@code (cx, cy)} falls into. */
    public static Anchor nearest(int cx, int cy, int screenWidth, int screenHeight) {
        int col = region(cx, screenWidth);
        int row = region(cy, screenHeight);
        // Row-major lookup: the order of the constants must stay top row first, left to right, or
        // nearest() returns the wrong anchor.
        return values()[row * 3 + col];
    }

    private static int region(int value, int extent) {
        // A zero or negative extent maps to the first column or row instead of dividing by zero.
        if (extent <= 0) return 0;
        // Points past either edge still classify: negative fractions give 0 and fractions of 1 or
        // more give 2.
        float fraction = value / (float) extent;
        if (fraction < 1F / 3F) return 0;
        if (fraction < 2F / 3F) return 1;
        return 2;
    }
}
