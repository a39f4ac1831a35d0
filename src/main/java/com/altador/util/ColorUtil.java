package com.altador.util;

/** Packed ARGB colour helpers. */
public final class ColorUtil {

    private static final int GOOD = 0xFF55E06A;
    private static final int WARN = 0xFFE0B040;
    private static final int BAD = 0xFFE05555;

    private ColorUtil() {
    }

    public static int alpha(int argb) {
        return argb >>> 24;
    }

    /** The colour's RGB with the given alpha, 0..255. */
    public static int withAlpha(int rgb, int alpha) {
        return MathUtil.clamp(alpha, 0, 255) << 24 | rgb & 0xFFFFFF;
    }

    /** Scales the colour's own alpha by {@code factor} (0..1). */
    public static int fade(int argb, float factor) {
        return withAlpha(argb, Math.round(alpha(argb) * MathUtil.clamp(factor, 0f, 1f)));
    }

    /** Channel-wise blend, alpha included: t = 0 gives {@code from}, 1 gives {@code to}. */
    public static int lerp(int from, int to, float t) {
        float f = MathUtil.clamp(t, 0f, 1f);
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = from >>> shift & 0xFF;
            int b = to >>> shift & 0xFF;
            out |= Math.round(a + (b - a) * f) << shift;
        }
        return out;
    }

    /** 0 is green, 0.5 amber, 1 red. */
    public static int gradeColor(float badness) {
        float t = MathUtil.clamp(badness, 0f, 1f);
        return t < 0.5f ? lerp(GOOD, WARN, t * 2f) : lerp(WARN, BAD, (t - 0.5f) * 2f);
    }

    /** 1 (full) is green, 0.5 amber, 0 (empty) red. */
    public static int gradeColorInverted(float remaining) {
        return gradeColor(1f - remaining);
    }

    /** Reads {@code #RRGGBB} (opaque) or {@code #AARRGGBB}; anything else gives the fallback. */
    public static int parseHex(String text, int fallback) {
        if (text == null) return fallback;
        String hex = text.trim();
        if (hex.startsWith("#")) hex = hex.substring(1);
        if (hex.length() != 6 && hex.length() != 8) return fallback;
        try {
            long value = Long.parseLong(hex, 16);
            return hex.length() == 6 ? 0xFF000000 | (int) value : (int) value;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static String toHex(int argb) {
        return String.format("#%06X", argb & 0xFFFFFF);
    }

    public static String toHexWithAlpha(int argb) {
        return String.format("#%08X", argb);
    }

    /** Black or white, whichever reads better on the given colour. */
    public static int contrastingText(int argb) {
        double luminance = 0.299 * (argb >> 16 & 0xFF) + 0.587 * (argb >> 8 & 0xFF) + 0.114 * (argb & 0xFF);
        return luminance > 150 ? 0xFF000000 : 0xFFFFFFFF;
    }

    /** Opaque colour from hue, saturation and value, each 0..1. */
    public static int fromHsv(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6f;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1f - saturation);
        float q = value * (1f - saturation * f);
        float t = value * (1f - saturation * (1f - f));
        float[][] rgb = {{value, t, p}, {q, value, p}, {p, value, t}, {p, q, value}, {t, p, value}, {value, p, q}};
        float[] c = rgb[sector];
        return 0xFF000000 | Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255);
    }

    /** Hue, saturation and value, each 0..1; alpha is ignored. */
    public static float[] toHsv(int argb) {
        float r = (argb >> 16 & 0xFF) / 255f;
        float g = (argb >> 8 & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float range = max - Math.min(r, Math.min(g, b));
        float hue = 0f;
        if (range > 0f) {
            if (max == r) hue = (g - b) / range;
            else if (max == g) hue = 2f + (b - r) / range;
            else hue = 4f + (r - g) / range;
            hue /= 6f;
            if (hue < 0f) hue += 1f;
        }
        return new float[]{hue, max == 0f ? 0f : range / max, max};
    }
}
