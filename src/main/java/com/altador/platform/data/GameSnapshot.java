package com.altador.platform.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One snapshot of everything altador can show. Refreshed by the platform bridge at three
 * cadences — {@code refreshFrame}, {@code refreshTick} and {@code refreshSlow} — so widgets never
 * resolve trivial game state themselves.
 */
public final class GameSnapshot {

    public boolean inGame;

    public final PerfInfo perf = new PerfInfo();
    public final PlayerInfo player = new PlayerInfo();
    public final WorldInfo world = new WorldInfo();
    public final ServerInfo server = new ServerInfo();
    public final MiscInfo misc = new MiscInfo();
    public final InputState input = new InputState();

    /** Active potion effects; the list grows on demand and never shrinks, so
     *  {@link #effectCount} bounds the live slots — not the size of the list. */
    public final List<EffectInfo> effects = new ArrayList<>();
    private int effectCount;

    /** Reusable effect slot {@code i}, grown on demand. */
    public EffectInfo effectSlot(int i) {
        // Growing creates every missing slot up to i, so indices never have gaps.
        while (effects.size() <= i) {
            effects.add(new EffectInfo());
        }
        return effects.get(i);
    }

    /**
     * Negative counts are clamped to zero. Slots at or above the count may still hold stale data.
     */
    public void setEffectCount(int count) {
        effectCount = Math.max(0, count);
    }

    /** Live effects (0..n); indices below this are valid in {@link #effects}. */
    public int effectCount() {
        return effectCount;
    }
}
