// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class Entity {

    public String name;

    public Entity(String name) {
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }
}
