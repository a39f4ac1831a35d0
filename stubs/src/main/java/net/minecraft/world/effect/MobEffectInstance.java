// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An active effect; a duration of -1 never runs out. */
public final class MobEffectInstance {

    public final Holder<MobEffect> effect;
    public final int amplifier;
    public int duration;
    public boolean ambient;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isInfiniteDuration() {
        return duration == -1;
    }
}
