/*
 * Call onFrame once per rendered frame; fps() stays 0 until the first window of at least one
 * second closes.
 */
package com.altador.mc.shared;

/** Counts frames over one-second windows. */
public final class FpsCounter {

    private static final long WINDOW_NANOS = 1_000_000_000L;

    private int framesThisWindow;
    private long windowStartedAt;
    private int fps;

    public void onFrame() {
        long now = System.nanoTime();
        if (windowStartedAt == 0L) {
            windowStartedAt = now;
        }
        framesThisWindow++;
        long elapsed = now - windowStartedAt;
        if (elapsed >= WINDOW_NANOS) {
            // Scales by the real elapsed time: 120 frames over 1.2 s gives round(120 / 1.2) = 100.
            fps = (int) Math.round(framesThisWindow * (1_000_000_000.0D / elapsed));
            framesThisWindow = 0;
            windowStartedAt = now;
        }
    }

    public int fps() {
        return fps;
    }
}
