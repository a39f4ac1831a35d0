// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public final class EntityHitResult extends HitResult {

    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(Type.ENTITY, location);
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
