/*
 * Answers the platform interface from the running Minecraft client: three refresh methods copy
 * client state into a caller-owned GameSnapshot at different rates, and the remaining methods
 * serve item lookups, screens, clipboard, sound and chat. The frame and tick refreshes set inGame
 * and return early without both a player and a level, leaving earlier values in place; the slow
 * refresh always updates memory, GPU, chunk, pack and server data and gates only its world fields.
 * Item ids go through one resolver that turns bad input into null, so lookups degrade to 0, empty
 * text or null. Only itemIdCache and versionName keep state across calls, each filled on first
 * use.
 */
package com.altador.mc;

import com.altador.gui.UiScreen;
import com.altador.mc.shared.ChunkStats;
import com.altador.mc.shared.FpsCounter;
import com.altador.mc.shared.GpuMemory;
import com.altador.mc.shared.MoonPhase;
import com.altador.platform.PlatformBridge;
import com.altador.platform.ScreenHost;
import com.altador.platform.data.EffectInfo;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.InputState;
import com.altador.platform.data.ItemInfo;
import com.altador.platform.data.PlayerInfo;
import com.altador.platform.data.ServerInfo;
import com.altador.util.TextUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements {@link PlatformBridge} and {@link ScreenHost} on top of the Minecraft client.
 *
 * <p>Refresh phases: {@link #refreshFrame} for every-frame facts (FPS, player, input,
 * crosshair), {@link #refreshTick} for per-tick state (food, XP, items, effects, world time,
 * ping) and {@link #refreshSlow} for throttled scans (memory, GPU, chunks, resource packs,
 * server, light, dimension, biome).
 */
public final class McBridge implements PlatformBridge, ScreenHost {

    private static final Logger LOGGER = LoggerFactory.getLogger("Quick Widgets");

    /**
     * Order matters: index i here fills p.armor[i] in refreshTick, so armor[0] is the head and
     * armor[3] the feet.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * The used/total slot figures cover only these first 36 slots, while countItem scans the whole
     * container size.
     */
    private static final int MAIN_INVENTORY_SLOTS = 36;

    private final Minecraft minecraft = Minecraft.getInstance();
    private final FpsCounter fpsCounter = new FpsCounter();
    private final ChunkStats chunkStats = new ChunkStats();
    /**
     * Built on the first allItemIds call and then returned as the same list instance every time.
     */
    private List<String> itemIdCache;
    private String versionName;

    @Override
    public String minecraftVersion() {
        // Read once from the loader's metadata and cached; when no container with that id is
        // found, the fixed fallback string is cached instead.
        if (versionName == null) {
            versionName = FabricLoader.getInstance().getModContainer("minecraft")
                    .map(container -> container.getMetadata().getVersion().getFriendlyString())
                    .orElse("26.x");
        }
        return versionName;
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    @Override
    public ScreenHost screens() {
        return this;
    }

    @Override
    public void logInfo(String message) {
        LOGGER.info(message);
    }

    @Override
    public void logError(String message, Throwable error) {
        LOGGER.error(message, error);
    }

    @Override
    public void refreshFrame(GameSnapshot snap) {
        // The counter is advanced on every call, so this method is meant to run once per rendered
        // frame; the FPS value is updated even outside a world.
        fpsCounter.onFrame();
        snap.perf.fps = fpsCounter.fps();

        boolean inGame = minecraft.player != null && minecraft.level != null;
        snap.inGame = inGame;
        if (!inGame) return;

        PlayerInfo p = snap.player;
        p.x = minecraft.player.getX();
        p.y = minecraft.player.getY();
        p.z = minecraft.player.getZ();
        // Floor rather than a cast, so negative positions round down: x = -0.5 gives blockX -1,
        // not 0.
        p.blockX = Mth.floor(p.x);
        p.blockY = Mth.floor(p.y);
        p.blockZ = Mth.floor(p.z);
        // Arithmetic shift and mask split a block coordinate into chunk and offset: blockX -17
        // gives chunkX -2 and inChunkX 15, since -17 = -2 * 16 + 15.
        p.chunkX = p.blockX >> 4;
        p.chunkZ = p.blockZ >> 4;
        p.inChunkX = p.blockX & 15;
        p.inChunkY = p.blockY & 15;
        p.inChunkZ = p.blockZ & 15;
        // Yaw is wrapped into the -180 to 180 range; pitch is stored as read.
        p.yaw = Mth.wrapDegrees(minecraft.player.getYRot());
        p.pitch = minecraft.player.getXRot();
        p.health = minecraft.player.getHealth();
        p.maxHealth = minecraft.player.getMaxHealth();
        p.absorption = minecraft.player.getAbsorptionAmount();
        p.armorPoints = minecraft.player.getArmorValue();
        p.attackCooldown = minecraft.player.getAttackStrengthScale(0f);
        p.sprinting = minecraft.player.isSprinting();
        p.sneaking = minecraft.player.isShiftKeyDown();
        p.flying = minecraft.player.getAbilities().flying;
        p.onGround = minecraft.player.onGround();
        p.inWater = minecraft.player.isInWater();

        refreshInput(snap);
        refreshCrosshair(snap);
    }

    private void refreshInput(GameSnapshot snap) {
        Options options = minecraft.options;
        InputState input = snap.input;
        input.forward = options.keyUp.isDown();
        input.back = options.keyDown.isDown();
        input.left = options.keyLeft.isDown();
        input.right = options.keyRight.isDown();
        input.jump = options.keyJump.isDown();
        input.sneak = options.keyShift.isDown();
        input.sprint = options.keySprint.isDown();
        input.attack = options.keyAttack.isDown();
        input.use = options.keyUse.isDown();
        input.screenshotKey = options.keyScreenshot.isDown();

        // Labels follow the player's current key bindings, so displays match remapped keys; the
        // given letter is used only when no text comes back.
        input.forwardLabel = keyLabel(options.keyUp, "W");
        input.backLabel = keyLabel(options.keyDown, "S");
        input.leftLabel = keyLabel(options.keyLeft, "A");
        input.rightLabel = keyLabel(options.keyRight, "D");
        input.jumpLabel = keyLabel(options.keyJump, "SPACE");
        input.sneakLabel = keyLabel(options.keyShift, "SHIFT");
        input.toggleSprintEnabled = options.toggleSprint().get();
        input.toggleSneakEnabled = options.toggleCrouch().get();
    }

    /**
     * Upper-cases the binding's translated name in the root locale; empty text or any runtime
     * exception from the lookup yields the fallback.
     */
    private static String keyLabel(KeyMapping mapping, String fallback) {
        try {
            String text = mapping.getTranslatedKeyMessage().getString();
            return text == null || text.isEmpty() ? fallback : text.toUpperCase(Locale.ROOT);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private void refreshCrosshair(GameSnapshot snap) {
        PlayerInfo p = snap.player;
        HitResult hit = minecraft.hitResult;
        // A missing hit or a miss resets all three crosshair fields so an earlier distance or name
        // does not linger.
        if (hit == null || hit.getType() == HitResult.Type.MISS) {
            p.crosshairType = PlayerInfo.CrosshairType.NONE;
            p.crosshairDistance = 0.0;
            p.crosshairEntityName = "";
            return;
        }
        // Measured from the eye position, not the feet, to the exact hit point.
        p.crosshairDistance = minecraft.player.getEyePosition().distanceTo(hit.getLocation());
        if (hit.getType() == HitResult.Type.ENTITY) {
            p.crosshairType = PlayerInfo.CrosshairType.ENTITY;
            // The ENTITY type check just above is what makes this cast valid.
            p.crosshairEntityName = ((EntityHitResult) hit).getEntity().getName().getString();
        } else {
            p.crosshairType = PlayerInfo.CrosshairType.BLOCK;
            p.crosshairEntityName = "";
        }
    }

    @Override
    public void refreshTick(GameSnapshot snap) {
        boolean inGame = minecraft.player != null && minecraft.level != null;
        snap.inGame = inGame;
        if (!inGame) return;

        PlayerInfo p = snap.player;
        p.foodLevel = minecraft.player.getFoodData().getFoodLevel();
        p.saturation = minecraft.player.getFoodData().getSaturationLevel();
        p.xpLevel = minecraft.player.experienceLevel;
        p.xpProgress = minecraft.player.experienceProgress;
        p.totalXp = minecraft.player.totalExperience;

        copyStack(p.mainHand, minecraft.player.getMainHandItem());
        copyStack(p.offHand, minecraft.player.getOffhandItem());
        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            copyStack(p.armor[i], minecraft.player.getItemBySlot(ARMOR_SLOTS[i]));
        }

        // Counts occupied slots, not items: a slot holding 64 torches adds one.
        int used = 0;
        for (int slot = 0; slot < MAIN_INVENTORY_SLOTS; slot++) {
            if (!minecraft.player.getInventory().getItem(slot).isEmpty()) {
                used++;
            }
        }
        p.usedInventorySlots = used;
        p.totalInventorySlots = MAIN_INVENTORY_SLOTS;

        refreshEffects(snap);

        ClientLevel level = minecraft.level;
        snap.world.gameTime = level.getGameTime();
        snap.world.dayTime = level.getOverworldClockTime();
        snap.world.raining = level.isRaining();
        snap.world.thundering = level.isThundering();

        // Ping and player count change only while a connection exists; a player missing from the
        // connection's player list reports 0 ping.
        ClientPacketListener connection = minecraft.getConnection();
        if (connection != null) {
            net.minecraft.client.multiplayer.PlayerInfo entry =
                    connection.getPlayerInfo(minecraft.player.getUUID());
            snap.server.ping = entry == null ? 0 : entry.getLatency();
            snap.server.onlinePlayers = connection.getOnlinePlayers().size();
        }

        // The integrated server's own tick time is exact; on a remote server the estimate fills in.
        IntegratedServer server = minecraft.getSingleplayerServer();
        snap.server.tpsAuthoritative = server != null;
        if (server != null) {
            snap.server.millisPerTick = server.getCurrentSmoothedTickTime();
            // Tick time is floored at 50 ms so TPS cannot pass 20: 40 ms gives 1000 / 50 = 20, and
            // 100 ms gives 10.
            snap.server.tps = Math.min(20.0, 1000.0 / Math.max(50.0, snap.server.millisPerTick));
            snap.server.tpsMeasured = true;
        }
    }

    private void refreshEffects(GameSnapshot snap) {
        // Effects fill reusable snapshot slots in iteration order, and setEffectCount then records
        // how many slots this pass filled.
        int i = 0;
        for (MobEffectInstance instance : minecraft.player.getActiveEffects()) {
            EffectInfo e = snap.effectSlot(i++);
            MobEffect type = instance.getEffect().value();
            Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(type);
            // The amplifier is zero-based, so amplifier 0 is reported as level 1; OR-ing
            // 0xFF000000 sets the colour's alpha byte to fully opaque.
            e.set(id == null ? "" : id.toString(),
                    type.getDisplayName().getString(),
                    instance.getAmplifier() + 1,
                    instance.getDuration(),
                    instance.isAmbient(),
                    instance.isInfiniteDuration(),
                    type.isBeneficial(),
                    0xFF000000 | type.getColor(),
                    null);
        }
        snap.setEffectCount(i);
    }

    private static void copyStack(ItemInfo info, ItemStack stack) {
        // A null or empty stack clears the info, so a slot that was emptied stops showing its old
        // item.
        if (stack == null || stack.isEmpty()) {
            info.clear();
            return;
        }
        info.present = true;
        // The live stack itself is stored, not a copy, so later changes to it show through the
        // handle.
        info.handle = stack;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        info.id = id == null ? "" : id.toString();
        info.name = stack.getHoverName().getString();
        info.count = stack.getCount();
        info.damage = stack.getDamageValue();
        info.maxDamage = stack.getMaxDamage();
        info.enchanted = stack.hasFoil();
    }

    @Override
    public void refreshSlow(GameSnapshot snap) {
        Runtime runtime = Runtime.getRuntime();
        snap.perf.maxMemory = runtime.maxMemory();
        snap.perf.allocatedMemory = runtime.totalMemory();
        // Used memory is allocated heap minus its free part; maxMemory is the limit the heap may
        // grow to.
        snap.perf.usedMemory = runtime.totalMemory() - runtime.freeMemory();

        GpuMemory.refresh();
        snap.perf.gpuMemoryAvailable = GpuMemory.isAvailable();
        snap.perf.gpuUsedMemory = GpuMemory.usedBytes();
        snap.perf.gpuTotalMemory = GpuMemory.totalBytes();
        snap.perf.gpuName = GpuMemory.adapterName();

        // The renderer's statistics text feeds the chunk counts; McCompat returns null for it when
        // there is no level renderer.
        chunkStats.parse(McCompat.sectionStatistics(minecraft), null);
        snap.perf.renderedChunks = chunkStats.rendered;
        snap.perf.totalChunks = chunkStats.total;
        snap.perf.queuedChunkUpdates = chunkStats.queued;
        snap.perf.chunkUpdates = chunkStats.updates;

        refreshResourcePacks(snap);

        refreshServerInfo(snap);

        // Light, moon, dimension and biome need a world, so outside one they keep their previous
        // values.
        if (minecraft.player != null && minecraft.level != null) {
            BlockPos pos = minecraft.player.blockPosition();
            ClientLevel level = minecraft.level;
            snap.world.blockLight = level.getBrightness(LightLayer.BLOCK, pos);
            snap.world.skyLight = level.getBrightness(LightLayer.SKY, pos);
            snap.world.totalLight = level.getMaxLocalRawBrightness(pos);
            snap.world.moonPhase = MoonPhase.fromDayTime(level.getOverworldClockTime());
            snap.world.rainGradient = level.getRainLevel(1f);

            Identifier dimension = level.dimension().identifier();
            snap.world.dimensionId = dimension.toString();
            snap.world.dimensionName = TextUtil.prettifyId(dimension.getPath());

            // A biome holder without a registry key leaves the previous biome fields untouched.
            level.getBiome(pos).unwrapKey().ifPresent(key -> {
                Identifier id = key.identifier();
                snap.world.biomeId = id.toString();
                snap.world.biomeName = translateBiome(id);
            });
        }
    }

    /** Translation key biome.<namespace>.<path>; falls back to a prettified id. */
    private static String translateBiome(Identifier id) {
        // For minecraft:plains the key is biome.minecraft.plains; a translatable component with no
        // translation returns the key itself, which is what triggers the fallback.
        String key = "biome." + id.getNamespace() + "." + id.getPath();
        String translated = Component.translatable(key).getString();
        return translated.equals(key) ? TextUtil.prettifyId(id.getPath()) : translated;
    }

    private void refreshResourcePacks(GameSnapshot snap) {
        // Cleared first so the list mirrors only the current selection, in the order the
        // repository returns it.
        snap.misc.resourcePacks.clear();
        for (Pack pack : minecraft.getResourcePackRepository().getSelectedPacks()) {
            snap.misc.resourcePacks.add(pack.getTitle().getString());
        }
    }

    private void refreshServerInfo(GameSnapshot snap) {
        ServerInfo s = snap.server;
        ServerData entry = minecraft.getCurrentServer();
        // A server entry alone is not enough: while a local server runs this also counts as not
        // multiplayer, and all text fields are blanked.
        boolean multiplayer = entry != null && !minecraft.isLocalServer();
        s.multiplayer = multiplayer;
        if (!multiplayer) {
            s.address = "";
            s.name = "";
            s.motd = "";
            s.maxPlayers = 0;
            return;
        }
        s.address = entry.ip == null ? "" : entry.ip;
        s.name = entry.name == null ? "" : entry.name;
        s.motd = entry.motd == null ? "" : entry.motd.getString();
        // The max player count is not read here; it stays 0.
        s.maxPlayers = 0;
    }

    @Override
    public int countItem(String itemId) {
        if (minecraft.player == null || itemId == null || itemId.isEmpty()) return 0;
        Item item = resolveItem(itemId);
        if (item == null) return 0;
        int total = 0;
        Inventory inventory = minecraft.player.getInventory();
        // Sums stack counts over the full container, not only the 36 main slots; stacks of 64 and
        // 10 of the same item return 74.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && stack.getItem() == item) {
                total += stack.getCount();
            }
        }
        return total;
    }

    @Override
    public List<String> allItemIds() {
        if (itemIdCache == null) {
            List<String> ids = new ArrayList<String>();
            for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
                ids.add(id.toString());
            }
            // Sorted by the full id string, so ids order by namespace first and then by path.
            ids.sort(String::compareTo);
            itemIdCache = ids;
        }
        return itemIdCache;
    }

    @Override
    public String itemDisplayName(String itemId) {
        Item item = resolveItem(itemId);
        // A fresh single-item stack gives the item's default name, with no custom naming.
        return item == null ? "" : new ItemStack(item).getHoverName().getString();
    }

    @Override
    public Object itemHandle(String itemId) {
        Item item = resolveItem(itemId);
        return item == null ? null : new ItemStack(item);
    }

    private static Item resolveItem(String itemId) {
        // Blank, unparsable or unregistered ids return null, so callers report 0, "" or null
        // instead of throwing.
        if (itemId == null || itemId.trim().isEmpty()) return null;
        // Trimming first lets padded input resolve; tryParse returns null for a malformed id, and
        // a bare path such as "stone" parses into the default minecraft namespace.
        Identifier id = Identifier.tryParse(itemId.trim());
        return id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
    }

    @Override
    public Long knownWorldSeed() {
        // Only an integrated server exposes the seed, so on a remote server null means unknown; a
        // runtime exception while reading it also gives null.
        if (minecraft.getSingleplayerServer() == null) return null;
        try {
            return minecraft.getSingleplayerServer().overworld().getSeed();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void open(UiScreen screen) {
        // Each call wraps the UiScreen in a new adapter that forwards rendering and input to it.
        McCompat.setScreen(minecraft, new McScreen(screen));
    }

    @Override
    public void close() {
        McCompat.setScreen(minecraft, null);
    }

    @Override
    public boolean isScreenOpen() {
        return McCompat.currentScreen(minecraft) != null;
    }

    @Override
    public boolean isQuickWidgetsScreenOpen() {
        // Tells this code's own adapter screens apart from any other screen the client has open.
        return McCompat.currentScreen(minecraft) instanceof McScreen;
    }

    @Override
    public void setClipboard(String text) {
        // Null text is ignored, leaving the clipboard as it was.
        if (text != null) minecraft.keyboardHandler.setClipboard(text);
    }

    @Override
    public String getClipboard() {
        try {
            // Any runtime exception while reading the clipboard is reported as an empty string.
            return minecraft.keyboardHandler.getClipboard();
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Override
    public void playClickSound() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    @Override
    public void sendMessage(String message) {
        if (minecraft.player != null) {
            // Dropped without notice when there is no player; otherwise the message is sent with a
            // fixed prefix.
            minecraft.player.sendSystemMessage(Component.literal("[Quick Widgets] " + message));
        }
    }
}
