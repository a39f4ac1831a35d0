/*
 * Holds biome, dimension, time, weather, light and moon-phase readings, with overworld and
 * "Unknown" defaults until they are filled in.
 */
package com.altador.platform.data;

public final class WorldInfo {

    public String biomeId = "";
    public String biomeName = "Unknown";

    public String dimensionId = "minecraft:overworld";
    public String dimensionName = "Overworld";

    public long gameTime;
    public long dayTime;
    public boolean raining;
    public boolean thundering;
    public float rainGradient; // 0..1 blend as Minecraft computes it

    public int blockLight;
    public int skyLight;
    public int totalLight;

    /** 0..7. */
    public int moonPhase;

    public long dayNumber() {
        // Days count from 1: gameTime 0 to 23999 is day 1, and 48000 is day 3.
        return gameTime / 24000L + 1;
    }
}
