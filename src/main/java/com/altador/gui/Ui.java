/*
 * Holds the shared palette, spacing metrics and static drawing routines that the components call
 * while rendering, and keeps no state of its own. Colors are packed ARGB ints that are handed
 * unchanged to Canvas, Draw and ColorUtil. Apart from clip and disabled, each method draws
 * directly onto the Canvas it is given. clip is the text-fitting step that textClipped, tooltip
 * and the components reuse, and disabled derives a muted variant of any color.
 */
package com.altador.gui;

import com.altador.hud.Draw;
import com.altador.platform.Canvas;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.Locale;

/**
 * Shared colors, metrics and drawing helpers used by the screens and their components.
 */
public final class Ui {
    public static final int SCRIM = 0xC00A0B0D;
    public static final int PANEL = 0xF01A1D24;
    public static final int PANEL_RAISED = 0xFF232733;
    public static final int PANEL_SUNKEN = 0xFF14171D;
    public static final int BORDER = 0x38FFFFFF;
    public static final int BORDER_STRONG = 0x70FFFFFF;
    public static final int ACCENT = 0xFF5B9CF8;
    public static final int ACCENT_MUTED = 0xFF35507A;
    public static final int TEXT = 0xFFECEFF3;
    public static final int TEXT_DIM = 0xFF98A0AC;
    public static final int TEXT_FAINT = 0xFF636B78;
    public static final int HOVER = 0x1AFFFFFF;
    public static final int PRESSED = 0x30FFFFFF;
    public static final int DANGER = 0xFFE05555;
    public static final int SUCCESS = 0xFF55E06A;

    public static final int ROW_HEIGHT = 20;
    public static final int PADDING = 8;
    public static final int GAP = 4;
    public static final int CORNER = 3;
    public static final int SCROLLBAR_WIDTH = 4;

    /**
     * The private constructor keeps this holder of constants and static helpers from being
     * instantiated.
     */
    private Ui() {
    }

    public static void scrim(Canvas canvas) {
        // Fills from the origin to the full screen size, so it covers everything drawn earlier in
        // the frame.
        canvas.fill(0, 0, canvas.screenWidth(), canvas.screenHeight(), SCRIM);
    }

    /** The standard elevated surface: fill plus hairline border. */
    public static void panel(Canvas canvas, int x, int y, int width, int height) {
        Draw.plate(canvas, x, y, width, height, PANEL, BORDER, CORNER);
    }

    public static void raised(Canvas canvas, int x, int y, int width, int height, boolean hovered) {
        Draw.roundedRect(canvas, x, y, width, height, CORNER, PANEL_RAISED);
        if (hovered) {
            // The hover overlay is drawn second over the same rounded shape, so it tints the
            // raised fill instead of replacing it.
            Draw.roundedRect(canvas, x, y, width, height, CORNER, HOVER);
        }
    }

    public static void sunken(Canvas canvas, int x, int y, int width, int height) {
        Draw.roundedRect(canvas, x, y, width, height, CORNER, PANEL_SUNKEN);
        // The outline is drawn after the fill so the hairline border stays visible on top of it.
        Draw.roundedOutline(canvas, x, y, width, height, CORNER, BORDER);
    }

    public static void separator(Canvas canvas, int x, int y, int width) {
        // Canvas.fill takes two corners, so this is a line one pixel high whose right edge is x +
        // width.
        canvas.fill(x, y, x + width, y + 1, BORDER);
    }

    /** Upper-case section label in the faint text color. */
    public static void heading(Canvas canvas, String text, int x, int y) {
        canvas.drawText(text.toUpperCase(Locale.ROOT), x, y, TEXT_FAINT, false);
    }

    public static void textClipped(Canvas canvas, String text, int x, int y, int maxWidth, int color) {
        canvas.drawText(clip(canvas, text, maxWidth), x, y, color, false);
    }

    /** Ellipsizes text that is wider than maxWidth; null becomes an empty string. */
    public static String clip(Canvas canvas, String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        // Text that already fits is returned as is, with no ellipsis added.
        if (canvas.textWidth(text) <= maxWidth) {
            return text;
        }
        int ellipsisWidth = canvas.textWidth("…");
        String clipped = text;
        // Drops one trailing character at a time until the text plus the ellipsis fits, for
        // example "Settings" becoming "Sett…". The loop stops at one character, so a very small
        // maxWidth can still give a result wider than maxWidth.
        while (clipped.length() > 1 && canvas.textWidth(clipped) + ellipsisWidth > maxWidth) {
            clipped = clipped.substring(0, clipped.length() - 1);
        }
        return clipped + "…";
    }

    /** Multi-line tooltip placed beside the cursor and kept on screen. */
    public static void tooltip(Canvas canvas, String text, int mouseX, int mouseY) {
        if (text == null || text.isEmpty()) {
            return;
        }
        String[] lines = text.split("\n");
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, canvas.textWidth(line));
        }
        // The width is the widest line plus PADDING, capped 8 pixels short of the screen width;
        // any line that is still too wide is ellipsized when drawn.
        width = Math.min(width + PADDING, canvas.screenWidth() - 8);
        // Each line takes fontHeight + 1 pixels, and 7 more pixels cover the top and bottom
        // margins.
        int height = lines.length * (canvas.fontHeight() + 1) + 7;
        int x = mouseX + 10;
        int y = mouseY - 4;
        // Flips the tooltip to the left of the cursor when it would pass the right margin.
        // Example: screen 320, mouseX 300, width 60 gives 310 + 60 > 316, so x becomes 300 - 60 -
        // 6 = 234.
        if (x + width > canvas.screenWidth() - 4) {
            x = mouseX - width - 6;
        }
        if (y + height > canvas.screenHeight() - 4) {
            y = canvas.screenHeight() - height - 4;
        }
        // This runs after the bottom correction, so a tooltip taller than the screen keeps its top
        // edge on screen.
        y = Math.max(4, y);
        Draw.plate(canvas, x, y, width, height, 0xF80D0F14, BORDER_STRONG, CORNER);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(clip(canvas, lines[i], width - PADDING), x + 4, y + 4 + i * (canvas.fontHeight() + 1),
                    TEXT_DIM, false);
        }
    }

    /**
     * Settings icon drawn as three stacked slider lines with knobs, at an exact size so it never depends
     * on the font.
     */
    public static void settingsIcon(Canvas canvas, int x, int y, int size, int color) {
        // Rows are a third of size apart, but never less than 3 pixels. Example: size 9 gives
        // lines at y+1, y+4 and y+7 with knobs at x+1, x+5 and x+3.
        int row = Math.max(3, size / 3);
        int[] offsets = {size / 8, size * 5 / 9, size / 3};
        for (int i = 0; i < 3; i++) {
            int lineY = y + 1 + i * row;
            canvas.fill(x, lineY, x + size, lineY + 1, color);
            // The clamp keeps each 3-pixel knob inside the icon's width.
            int knobX = x + MathUtil.clamp(offsets[i], 0, size - 3);
            canvas.fill(knobX, lineY - 1, knobX + 3, lineY + 2, color);
        }
    }

    /** Checkered preview of a color -- transparency only reads correctly against a checker pattern. */
    public static void swatch(Canvas canvas, int x, int y, int width, int height, int argb) {
        final int cell = 4;
        // Checker cells are 4 pixels square and are clipped at the right and bottom edges, so a
        // 14-pixel swatch ends with a column of cells only 2 pixels wide.
        for (int cy = 0; cy < height; cy += cell) {
            for (int cx = 0; cx < width; cx += cell) {
                boolean light = (cx / cell + cy / cell) % 2 == 0;
                canvas.fill(x + cx, y + cy, Math.min(x + cx + cell, x + width),
                        Math.min(y + cy + cell, y + height), light ? 0xFF8A8A8A : 0xFF5A5A5A);
            }
        }
        // The color is painted over the checker, so any transparency in argb lets the pattern show
        // through.
        canvas.fill(x, y, x + width, y + height, argb);
        Draw.outline(canvas, x, y, width, height, BORDER_STRONG);
    }

    /** Blends a color toward the panel color for disabled controls. */
    public static int disabled(int color) {
        return ColorUtil.lerp(color, PANEL, 0.55f);
    }
}
