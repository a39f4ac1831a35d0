package com.altador.platform.data;

/**
 * Snapshot of a single item stack. Instances are reused by the bridge.
 */
public final class ItemInfo {

    public boolean present;
    /** Loader-specific stack object; null when absent. */
    public Object handle;
    public String id = "";
    public String name = "";
    public int count;
    public int damage;
    public int maxDamage;
    public boolean enchanted;

    /**
     * Resets to the absent state; an absent stack reports full durability.
     */
    public void clear() {
        present = false;
        handle = null;
        id = "";
        name = "";
        count = 0;
        damage = 0;
        maxDamage = 0;
        enchanted = false;
    }

    public void copyFrom(ItemInfo other) {
        present = other.present;
        // Shallow copy: both instances share the same handle object.
        handle = other.handle;
        id = other.id;
        name = other.name;
        count = other.count;
        damage = other.damage;
        maxDamage = other.maxDamage;
        enchanted = other.enchanted;
    }

    public boolean isDamageable() {
        return present && maxDamage > 0;
    }

    /** Remaining durability fraction 0..1; 1 for non-damageable or absent stacks. */
    public float durabilityFraction() {
        if (!isDamageable()) {
            return 1.0f;
        }
        // Clamped, so over-damaged stacks read 0 and negative damage reads 1; for example 100/250
        // damage gives 0.6.
        return Math.max(0f, Math.min(1f, (float) (maxDamage - damage) / maxDamage));
    }

    public int remainingDurability() {
        return isDamageable() ? Math.max(0, maxDamage - damage) : 0;
    }
}
