package com.altador.util;

import java.util.Locale;

/** Small numeric helpers shared by the engine, the screens and the widgets. */
public final class MathUtil {

    private static final String[] FACING_SHORT = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private MathUtil() {
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Moves {@code current} toward {@code target} at {@code speed} per second, easing out. */
    public static float approach(float current, float target, float speed, float deltaSeconds) {
        float step = 1f - (float) Math.exp(-speed * Math.max(0f, deltaSeconds));
        return current + (target - current) * step;
    }

    /** Cubic ease-out of a 0..1 progress. */
    public static float easeOut(float t) {
        float inverse = 1f - clamp(t, 0f, 1f);
        return 1f - inverse * inverse * inverse;
    }

    /** Fixed decimals, always with a dot. */
    public static String format(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", value);
    }

    /** Wraps an angle into -180 (inclusive) .. 180 (exclusive). */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360f;
        if (wrapped >= 180f) wrapped -= 360f;
        if (wrapped < -180f) wrapped += 360f;
        return wrapped;
    }

    /** Compass bearing 0..360 (0 north, 90 east) from a Minecraft yaw (0 south, 90 west). */
    public static float yawToBearing(float yaw) {
        float bearing = (yaw + 180f) % 360f;
        return bearing < 0f ? bearing + 360f : bearing;
    }

    /** The cardinal direction, as the debug screen names it. */
    public static String facingName(float yaw) {
        return new String[]{"North", "East", "South", "West"}[quadrant(yaw)];
    }

    /** One of the eight compass points. */
    public static String facingShort(float yaw) {
        return FACING_SHORT[Math.round(yawToBearing(yaw) / 45f) % 8];
    }

    /** The axis the player looks along, as the debug screen reports it. */
    public static String facingAxis(float yaw) {
        return new String[]{"(-Z)", "(+X)", "(+Z)", "(-X)"}[quadrant(yaw)];
    }

    private static int quadrant(float yaw) {
        return Math.round(yawToBearing(yaw) / 90f) % 4;
    }
}
