package com.altador.platform.data;

/** One currently-active potion effect, flattened for the overlay-effects widget. */
public final class EffectInfo {

    /**
     * Mutable and reused across refreshes through set, so no per-frame allocations are needed.
     */
    public String id = "";
    public String name = "";
    public int level = 1;
    /** Remaining duration in ticks; meaningful only when !infinite. */
    public int durationTicks;
    public boolean ambient;
    public boolean infinite;
    public boolean beneficial;
    /** Effect colour; -1 unknown. */
    public int color = -1;
    /** Backend object for the effect's icon; may be {@code null}. */
    public Object icon;

    /**
     * Overwrites every field, so a reused slot carries nothing over from the effect it held
     * before.
     */
    public void set(String id, String name, int level, int durationTicks, boolean ambient,
                    boolean infinite, boolean beneficial, int color, Object icon) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.durationTicks = durationTicks;
        this.ambient = ambient;
        this.infinite = infinite;
        this.beneficial = beneficial;
        this.color = color;
        this.icon = icon;
    }
}
