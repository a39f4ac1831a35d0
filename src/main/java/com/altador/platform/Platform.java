/*
 * Keeps one process-wide PlatformBridge in a static field. set installs or replaces it. get and
 * screens throw IllegalStateException until a bridge is installed, and isReady lets callers check
 * first.
 */
package com.altador.platform;

/**
 * Static access point for the installed platform bridge.
 */
public final class Platform {

    private static PlatformBridge bridge;

    private Platform() {
    }

    public static void set(PlatformBridge bridge) {
        Platform.bridge = bridge;
    }

    public static PlatformBridge get() {
        if (bridge == null) {
            throw new IllegalStateException("altador platform bridge was never installed");
        }
        return bridge;
    }

    public static boolean isReady() {
        return bridge != null;
    }

    public static ScreenHost screens() {
        return get().screens();
    }
}
