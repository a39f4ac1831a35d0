// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;

/** The client's copy of the world: its clock, weather and the light and biome where the player stands. */
public final class ClientLevel {

    public long gameTime;
    public long dayTime;
    public boolean raining;
    public boolean thundering;
    public float rainLevel;
    public int blockLight;
    public int skyLight = 15;
    public String dimension = "minecraft:overworld";
    public String biome = "minecraft:plains";

    /** One game tick: the clocks advance and the rain fades in or out. */
    public void tick() {
        gameTime++;
        dayTime++;
        rainLevel = Math.max(0f, Math.min(1f, rainLevel + (raining ? 0.01f : -0.01f)));
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getOverworldClockTime() {
        return dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    /**
     * partialTick is ignored here; the game blends the previous and current rain level by it.
     */
    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.BLOCK ? blockLight : skyLight;
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(blockLight, skyLight);
    }

    public ResourceKey dimension() {
        return new ResourceKey(Identifier.tryParse(dimension));
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return new Holder<>(new ResourceKey(Identifier.tryParse(biome)), new Biome());
    }
}
