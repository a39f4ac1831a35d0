/*
 * Mutable holder that the bridge overwrites in place with the player's position, vitals, movement,
 * equipment and crosshair target. The hand and armor slots are final ItemInfo objects that are
 * reused across refreshes, never replaced.
 */
package com.altador.platform.data;

public final class PlayerInfo {

    /** Continuous position; block/chunk-in vars below are derived from it. */
    public double x;
    public double y;
    public double z;
    public int blockX;
    public int blockY;
    public int blockZ;
    public int chunkX;
    public int chunkZ;
    public int inChunkX;
    public int inChunkY;
    public int inChunkZ;

    public float yaw;
    public float pitch;

    public float health;
    public float maxHealth;
    /** Extra absorption hearts, separate from {@link #health}. */
    public float absorption;
    public int armorPoints;

    public int foodLevel;
    public float saturation;
    public float exhaustion;

    public int xpLevel;
    public float xpProgress;   // 0..1 within the current level
    public int totalXp;

    /** Attack cooldown charge 0..1 (1 = fully charged). */
    public float attackCooldown;

    public double speedBps;          // blocks / second
    public double verticalSpeedBps;

    public boolean sprinting;
    public boolean sneaking;
    public boolean flying;
    public boolean onGround;
    public boolean inWater;

    public final ItemInfo mainHand = new ItemInfo();
    public final ItemInfo offHand = new ItemInfo();
    /**
     * Fixed at four reusable slots.
     */
    public final ItemInfo[] armor = {new ItemInfo(), new ItemInfo(), new ItemInfo(), new ItemInfo()};
    public int usedInventorySlots;
    /**
     * Defaults to 36, so the inventory helpers have a nonzero total before the first refresh.
     */
    public int totalInventorySlots = 36;

    public CrosshairType crosshairType = CrosshairType.NONE;
    public double crosshairDistance;
    public String crosshairEntityName = "";

    /**
     * Floored at 0: 40 used out of 36 gives 0, not -4.
     */
    public int emptyInventorySlots() {
        return Math.max(0, totalInventorySlots - usedInventorySlots);
    }

    /**
     * Not clamped, unlike healthFraction: 27 of 36 gives 0.75, but more used than total gives a
     * value above 1.
     */
    public float inventoryFullFraction() {
        return totalInventorySlots <= 0 ? 0f : (float) usedInventorySlots / totalInventorySlots;
    }

    /**
     * Capped at 1 and 0 when maxHealth is unknown; 15 of 20 gives 0.75. Absorption is not counted.
     */
    public float healthFraction() {
        return maxHealth <= 0 ? 0f : Math.min(1f, health / maxHealth);
    }

    /** What the player's crosshair ray is currently over. */
    public enum CrosshairType {
        NONE, BLOCK, ENTITY
    }
}
