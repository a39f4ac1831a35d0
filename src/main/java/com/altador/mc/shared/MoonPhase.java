package com.altador.mc.shared;

/** Moon phase is a pure function of the world day time: one phase per in-game day, eight phases in a cycle. */
public final class MoonPhase {

    private static final long TICKS_PER_DAY = 24000L;
    private static final long PHASES = 8L;

    private MoonPhase() {
    }

    /**
     * floorMod keeps negative day times in 0..7; for example day time 50000 is day 2, phase 2.
     */
    public static int fromDayTime(long dayTime) {
        return (int) Math.floorMod(dayTime / TICKS_PER_DAY, PHASES);
    }
}
