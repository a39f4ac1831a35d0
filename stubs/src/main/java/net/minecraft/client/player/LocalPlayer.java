// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** The player this client controls, with the state of a fresh survival player at spawn. */
public final class LocalPlayer {

    public static final double EYE_HEIGHT = 1.62;

    public final UUID uuid = UUID.randomUUID();
    public double x;
    public double y = 64;
    public double z;
    /** Blocks moved per tick. */
    public double velocityX;
    public double velocityY;
    public double velocityZ;
    public float yRot;
    public float xRot;
    public float health = 20f;
    public float maxHealth = 20f;
    public float absorption;
    public int armorValue;
    public float attackStrength = 1f;
    public boolean sprinting;
    public boolean shiftKeyDown;
    public boolean onGround = true;
    public boolean inWater;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    public final Abilities abilities = new Abilities();
    public final FoodData foodData = new FoodData();
    public final Inventory inventory = new Inventory();
    public final List<MobEffectInstance> activeEffects = new ArrayList<>();

    /** One game tick: the player moves by its velocity and effects run down. */
    public void tick() {
        // Position only adds the velocity, with none of the gravity, drag or block collision that
        // Minecraft applies.
        x += velocityX;
        y += velocityY;
        z += velocityZ;
        activeEffects.removeIf(effect -> !effect.isInfiniteDuration() && --effect.duration <= 0);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public int getArmorValue() {
        return armorValue;
    }

    /**
     * The partial tick is ignored and the stored value is returned as is, unlike Minecraft, which
     * works the strength out from the ticks since the last swing plus the partial tick.
     */
    public float getAttackStrengthScale(float partialTick) {
        return attackStrength;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isInWater() {
        return inWater;
    }

    /**
     * Eye height stays 1.62 even while shiftKeyDown is set, unlike Minecraft, where crouching
     * lowers the eyes.
     */
    public Vec3 getEyePosition() {
        return new Vec3(x, y + EYE_HEIGHT, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemStack getMainHandItem() {
        return inventory.getItem(inventory.selected);
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(EquipmentSlot.OFFHAND.inventoryIndex);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(slot.inventoryIndex);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public List<MobEffectInstance> getActiveEffects() {
        return activeEffects;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** A chat line only this player sees, printed as "[CHAT] text". */
    public void sendSystemMessage(Component message) {
        // The line is printed to the client's output stream rather than shown in the chat window.
        Minecraft.getInstance().out.println("[CHAT] " + message.getString());
    }
}
