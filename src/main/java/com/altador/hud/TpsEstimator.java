package com.altador.hud;

import com.altador.platform.data.GameSnapshot;

/**
 * Estimates ticks-per-second from the snapshot's game time rather than from
 * frame counting, so the number is independent of render framerate.
 *
 * <p>Every call we read the current {@code snapshot.world.gameTime}. That
 * counter only advances when the server ticks, so the ratio of game-time delta
 * to real-time delta across a window approximates the server TPS. We keep a
 * small ring of (real nanos, game ticks) samples and derive TPS over the
 * samples from the last ten seconds, capped at 20.</p>
 *
 * <p>A reset (leaving the game, time rewind or a large game-time jump) clears
 * the history so a bogus cross-world delta is never averaged in.</p>
 */
public final class TpsEstimator {
    /** Rolling window of real time the estimate is taken over. */
    private static final long WINDOW_NANOS = 10_000_000_000L;
    private static final int SAMPLES = 64;

    private final long[] realNanos = new long[SAMPLES];
    private final long[] gameTicks = new long[SAMPLES];
    private int head;
    private int count;

    private double tps = 20.0;
    private boolean measured;
    private long lastGameTime = Long.MIN_VALUE;

    public void onTick(GameSnapshot snapshot) {
        if (!snapshot.inGame) {
            reset();
            return;
        }
        long now = snapshot.world.gameTime;
        // World change / time rewind: drop history so we don't span two simulations.
        if (lastGameTime != Long.MIN_VALUE
                && (now < lastGameTime || (now - lastGameTime) > 200)) {
            reset();
        }
        lastGameTime = now;

        long nanos = System.nanoTime();
        realNanos[head] = nanos;
        gameTicks[head] = now;
        // Oldest slots are overwritten once 64 samples exist, so the window can be shorter than
        // ten seconds at high call rates.
        head = (head + 1) % SAMPLES;
        if (count < SAMPLES) count++;

        recompute(nanos);
    }

    private void recompute(long now) {
        if (count < 2) return;
        // Walk back to the oldest sample still inside the window.
        int oldest = -1;
        for (int i = 0; i < count; i++) {
            int idx = Math.floorMod(head - 1 - i, SAMPLES);
            // Samples are walked newest to oldest, so the first one that is too old ends the scan.
            if (now - realNanos[idx] > WINDOW_NANOS) break;
            oldest = idx;
        }
        if (oldest < 0) return;
        int newest = Math.floorMod(head - 1, SAMPLES);
        long realSpan = realNanos[newest] - realNanos[oldest];
        long tickSpan = gameTicks[newest] - gameTicks[oldest];
        // Spans under two seconds keep the previous tps, which is 20 after a reset.
        if (realSpan < 2_000_000_000L || tickSpan <= 0) return; // need 2s of history
        // Example: 150 ticks over 10 s gives 15.0; catch-up bursts above 20 are clamped.
        tps = Math.min(20.0, tickSpan / (realSpan / 1e9));
        measured = true;
    }

    public void reset() {
        head = 0;
        count = 0;
        measured = false;
        tps = 20.0;
        lastGameTime = Long.MIN_VALUE;
    }

    public double tps() {
        return tps;
    }

    public boolean hasMeasurement() {
        return measured;
    }
}
