package com.altador.hud;

/**
 * A simple stopwatch with start/stop, reset, and lap marking. Time is measured
 * in milliseconds against wall-clock so it keeps ticking regardless of game
 * pause state.
 *
 * <p>The elapsed value excludes time spent stopped; {@link #lapMillis()} is the
 * delta since the last recorded lap (or since the latest start if there are no
 * laps yet).</p>
 */
public final class Stopwatch {
    private boolean running;
    /** Wall-clock start of the current running segment. */
    private long startedAt;
    /** Accumulated millis across all prior running segments. */
    private long accumulated;
    /** Elapsed millis at the most recent lap. */
    private long lapAt;
    private int laps;

    /** Start if stopped, stop if running. */
    public void toggle() {
        if (running) stop(); else start();
    }

    public void start() {
        if (!running) {
            running = true;
            startedAt = System.currentTimeMillis();
            // After a lap, restarting keeps the lap mark, so lap time spans the stop.
            if (laps == 0) lapAt = accumulated; // without laps, lap time is measured from this start
        }
    }

    public void stop() {
        if (running) {
            // Stopped time is never added; only running segments accumulate.
            accumulated += System.currentTimeMillis() - startedAt;
            running = false;
        }
    }

    public void reset() {
        running = false;
        accumulated = 0L;
        startedAt = 0L;
        lapAt = 0L;
        laps = 0;
    }

    /** Mark a lap at the current elapsed time. */
    public void lap() {
        // Laps can be marked while stopped, in which case lapMillis stays 0 until the watch
        // resumes.
        lapAt = elapsedMillis();
        laps++;
    }

    public boolean isRunning() {
        return running;
    }

    /** Total elapsed millis, counting the live segment if running. */
    public long elapsedMillis() {
        return running ? accumulated + (System.currentTimeMillis() - startedAt) : accumulated;
    }

    /** Millis since the last lap (or since the latest start when no laps recorded). */
    public long lapMillis() {
        return Math.max(0L, elapsedMillis() - lapAt);
    }

    public int lapCount() {
        return laps;
    }

    /** Whether the watch has ever run (elapsed > 0 or currently running). */
    public boolean hasStarted() {
        // A watch started and stopped within the same millisecond reports false.
        return running || accumulated > 0L;
    }
}
