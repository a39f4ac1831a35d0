// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffect {

    public final String name;
    public boolean beneficial = true;
    public int color;

    public MobEffect(String name) {
        this.name = name;
    }

    public Component getDisplayName() {
        return Component.literal(name);
    }

    public boolean isBeneficial() {
        return beneficial;
    }

    public int getColor() {
        return color;
    }
}
