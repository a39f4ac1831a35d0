// Stand-in for the Minecraft game client (not the real class): the client's start. It loads the mods
// through the stand-in Fabric loader, then plays the game's part from commands, one a line.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@code Main [--gameDir DIR] [SCRIPT]}: reads commands from SCRIPT or standard input until its
 * end or {@code quit}. Ticks run at 20 a second in real time with three frames each.
 */
public final class Main {

    public static final String MINECRAFT_VERSION = "26.1";
    private static final long TICK_NANOS = 50_000_000L;
    /**
     * Frames are tied to ticks at a fixed three here; the game draws frames as often as its frame
     * limit allows, apart from the tick rate.
     */
    private static final int FRAMES_PER_TICK = 3;

    private final Minecraft minecraft;
    private final PrintStream out;
    private GuiGraphicsExtractor lastFrame;
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;
    private long nextTickAt;

    private Main(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.out = minecraft.out;
    }

    /**
     * Only --gameDir and one script path are read, and any other argument is taken as the script;
     * the game's Main parses its launch options and then runs the client's own loop.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        Reader in = new InputStreamReader(System.in, StandardCharsets.UTF_8);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) {
                gameDir = Path.of(args[++i]);
            } else {
                in = Files.newBufferedReader(Path.of(args[i]));
            }
        }
        run(in, System.out, gameDir);
    }

    /** Starts a fresh client in {@code gameDir}, runs the commands, then stops the client. */
    public static void run(Reader commands, PrintStream out, Path gameDir) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // A fresh client: nothing registered by an earlier client in this JVM is kept.
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        ClientLifecycleEvents.CLIENT_STOPPING.listeners().clear();
        ClientPlayConnectionEvents.JOIN.listeners().clear();
        ClientPlayConnectionEvents.DISCONNECT.listeners().clear();
        KeyMappingHelper.registered().clear();
        HudElementRegistry.attached().clear();
        BuiltInRegistries.ITEM.clear();
        BuiltInRegistries.MOB_EFFECT.clear();

        Minecraft minecraft = new Minecraft(out);
        FabricLoader.load(gameDir, MINECRAFT_VERSION).runClientEntrypoints();
        Main client = new Main(minecraft);
        BufferedReader reader = new BufferedReader(commands);
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try {
                client.command(line);
            } catch (RuntimeException | IOException e) {
                out.println("Cannot run \"" + line + "\": " + e.getMessage());
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.listeners().forEach(l -> l.onClientStopping(minecraft));
    }

    private void command(String line) throws IOException {
        String[] word = line.split("\\s+");
        String rest = line.substring(word[0].length()).trim();
        switch (word[0]) {
            case "tick" -> {
                int count = word.length > 1 ? Integer.parseInt(word[1]) : 1;
                for (int i = 0; i < count; i++) runTick();
            }
            case "join" -> join(word.length > 2 ? new ServerData(word[1], word[2]) : null);
            case "leave" -> leave();
            case "press" -> key(number(word, 1), word.length > 2 ? number(word, 2) : 0, true);
            case "release" -> key(number(word, 1), word.length > 2 ? number(word, 2) : 0, false);
            case "type" -> {
                Screen screen = minecraft.gui.screen();
                if (screen == null) throw new IllegalStateException("no screen is open");
                rest.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
            }
            case "mouse" -> {
                mouseX = Double.parseDouble(word[1]);
                mouseY = Double.parseDouble(word[2]);
            }
            case "down" -> mouseButton(number(word, 1), true);
            case "up" -> mouseButton(number(word, 1), false);
            case "drag" -> drag(Double.parseDouble(word[1]), Double.parseDouble(word[2]));
            case "scroll" -> {
                Screen screen = minecraft.gui.screen();
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(word[1]));
            }
            case "target" -> target(word);
            case "bind" -> {
                int code = number(word, 2);
                mapping(word[1]).setKey(code < 0 ? InputConstants.UNKNOWN
                        : new InputConstants.Key(InputConstants.Type.KEYSYM, code));
            }
            case "set" -> set(word[1], line.substring(line.indexOf(word[1]) + word[1].length()).trim());
            case "give" -> give(word);
            case "effect" -> effect(word);
            case "pack" -> minecraft.resourcePackRepository.selected.add(new Pack(rest));
            case "players" -> players(number(word, 1));
            case "text" -> {
                if (lastFrame != null) lastFrame.texts().forEach(out::println);
            }
            case "shot" -> {
                if (lastFrame == null) throw new IllegalStateException("no frame has been drawn yet");
                int background = minecraft.level != null ? 0x7BA4D9 : 0x2B2B2B;
                ImageIO.write(lastFrame.toImage(background), "png", Path.of(rest).toFile());
            }
            default -> throw new IllegalArgumentException("unknown command " + word[0]);
        }
    }

    private static int number(String[] word, int index) {
        if (index >= word.length) throw new IllegalArgumentException("missing a number");
        return Integer.parseInt(word[index]);
    }

    // ---- ticks and frames ----

    private void runTick() {
        // The game's timer instead runs up to ten missed ticks at once after a stall.
        long now = System.nanoTime();
        // After a pause in the commands the clock restarts instead of catching up.
        if (nextTickAt == 0L || now - nextTickAt > TICK_NANOS) nextTickAt = now;
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.tick();
        if (minecraft.player != null) minecraft.player.tick();
        if (minecraft.level != null) minecraft.level.tick();
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(minecraft));
        for (int frame = 0; frame < FRAMES_PER_TICK; frame++) {
            sleepUntil(nextTickAt + TICK_NANOS * frame / FRAMES_PER_TICK);
            renderFrame(frame / (float) FRAMES_PER_TICK);
        }
        nextTickAt += TICK_NANOS;
        sleepUntil(nextTickAt);
    }

    private static void sleepUntil(long nanoTime) {
        long wait = nanoTime - System.nanoTime();
        if (wait <= 0) return;
        try {
            Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void renderFrame(float partialTick) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.guiWidth, minecraft.guiHeight);
        if (minecraft.level != null) {
            for (HudElement element : HudElementRegistry.attached().values()) {
                element.render(graphics, new net.minecraft.client.DeltaTracker() { });
            }
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, partialTick);
        lastFrame = graphics;
    }

    // ---- worlds ----

    /** A singleplayer world with an integrated server, or the given multiplayer server. */
    private void join(ServerData server) {
        if (minecraft.level != null) leave();
        minecraft.player = new LocalPlayer();
        minecraft.level = new ClientLevel();
        minecraft.currentServer = server;
        minecraft.singleplayerServer = server == null ? new IntegratedServer(new Random().nextLong()) : null;
        minecraft.connection = new ClientPacketListener();
        minecraft.connection.onlinePlayers.add(new PlayerInfo(minecraft.player.getUUID()));
        minecraft.hitResult = new HitResult(HitResult.Type.MISS, minecraft.player.getEyePosition());
        // The packet sender argument is null here; Fabric passes a real sender to join listeners.
        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(minecraft.connection, null, minecraft));
    }

    private void leave() {
        if (minecraft.connection == null) throw new IllegalStateException("not in a world");
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(minecraft.connection, minecraft));
        // No screen is left open here; the game shows a menu screen after a world is left.
        minecraft.gui.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.hitResult = null;
        minecraft.connection = null;
        minecraft.currentServer = null;
        minecraft.singleplayerServer = null;
    }

    private LocalPlayer player() {
        if (minecraft.player == null) throw new IllegalStateException("not in a world");
        return minecraft.player;
    }

    /** The tab list: the local player and {@code count - 1} others. */
    private void players(int count) {
        List<PlayerInfo> list = minecraft.getConnection().onlinePlayers;
        while (list.size() > Math.max(1, count)) list.remove(list.size() - 1);
        while (list.size() < count) list.add(new PlayerInfo(java.util.UUID.randomUUID()));
    }

    // ---- input ----

    private void key(int key, int modifiers, boolean down) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (down) screen.keyPressed(new KeyEvent(key, 0, modifiers));
            else screen.keyReleased(new KeyEvent(key, 0, modifiers));
        } else if (down && key == InputConstants.KEY_F1) {
            minecraft.gui.hud.hidden = !minecraft.gui.hud.hidden;
        } else if (down && key == InputConstants.KEY_F3) {
            // F3 toggles on press here; the game toggles the debug screen when F3 is let go, and
            // not after an F3 key combination.
            minecraft.debugOverlay.shown = !minecraft.debugOverlay.shown;
        } else if (down && key == InputConstants.KEY_ESCAPE && minecraft.level != null) {
            minecraft.gui.setScreen(new Screen(Component.literal("Game Menu")) { });
            return;
        }
        if (screen == null || !down) setMappings(InputConstants.Type.KEYSYM, key, down);
    }

    private void mouseButton(int button, boolean down) {
        Screen screen = minecraft.gui.screen();
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
        heldButton = down ? button : -1;
        if (screen != null) {
            if (down) screen.mouseClicked(event, false);
            else screen.mouseReleased(event);
        }
        if (screen == null || !down) setMappings(InputConstants.Type.MOUSE, button, down);
    }

    private void drag(double x, double y) {
        double deltaX = x - mouseX;
        double deltaY = y - mouseY;
        mouseX = x;
        mouseY = y;
        Screen screen = minecraft.gui.screen();
        if (screen != null && heldButton >= 0) {
            screen.mouseDragged(new MouseButtonEvent(x, y, heldButton), deltaX, deltaY);
        }
    }

    /** Presses or lets go every mapping bound to the key; sneak and sprint follow their keys. */
    private void setMappings(InputConstants.Type type, int code, boolean down) {
        for (KeyMapping mapping : minecraft.allKeyMappings()) {
            if (mapping.getKey().type() != type || mapping.getKey().getValue() != code) continue;
            boolean wasDown = mapping.isDown();
            mapping.setDown(down);
            LocalPlayer player = minecraft.player;
            if (player == null || mapping.isDown() == wasDown) continue;
            // With the toggle options on, a press flips the state and a release leaves it.
            if (mapping == minecraft.options.keyShift) {
                // The sneak flag is set straight from the key event here; the game reads the key
                // state when the player ticks.
                player.shiftKeyDown = held(minecraft.options.toggleCrouch().get(), player.shiftKeyDown, down);
            } else if (mapping == minecraft.options.keySprint) {
                // Sprinting follows the key alone here; the game also needs forward movement and
                // enough food.
                player.sprinting = held(minecraft.options.toggleSprint().get(), player.sprinting, down);
            }
        }
    }

    private static boolean held(boolean toggle, boolean state, boolean down) {
        return toggle ? state != down : down;
    }

    private KeyMapping mapping(String name) {
        for (KeyMapping mapping : minecraft.allKeyMappings()) {
            if (mapping.getName().equals(name)) return mapping;
        }
        throw new IllegalArgumentException("no key mapping named " + name);
    }

    private void target(String[] word) {
        LocalPlayer player = player();
        Vec3 eye = player.getEyePosition();
        double distance = word[1].equals("none") ? 0 : Double.parseDouble(word[word.length - 1]);
        double yaw = Math.toRadians(player.yRot);
        double pitch = Math.toRadians(player.xRot);
        Vec3 at = new Vec3(eye.x() - Math.sin(yaw) * Math.cos(pitch) * distance,
                eye.y() - Math.sin(pitch) * distance, eye.z() + Math.cos(yaw) * Math.cos(pitch) * distance);
        minecraft.hitResult = switch (word[1]) {
            case "entity" -> new EntityHitResult(new Entity(word[2]), at);
            case "block" -> new HitResult(HitResult.Type.BLOCK, at);
            case "none" -> new HitResult(HitResult.Type.MISS, eye);
            default -> throw new IllegalArgumentException("target entity NAME DISTANCE, block DISTANCE or none");
        };
    }

    // ---- game state ----

    /** Sets a public field reached from the client by a dotted path; list items by index. */
    private void set(String path, String value) {
        Object owner = minecraft;
        String[] parts = path.split("\\.");
        try {
            for (int i = 0; i < parts.length - 1; i++) {
                owner = owner instanceof List<?> list ? list.get(Integer.parseInt(parts[i]))
                        : owner.getClass().getField(parts[i]).get(owner);
                if (owner == null) throw new IllegalStateException(parts[i] + " is null");
            }
            Field field = owner.getClass().getField(parts[parts.length - 1]);
            field.set(owner, parse(field.getType(), value));
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("no field " + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(path + " cannot be set");
        }
    }

    private static Object parse(Class<?> type, String value) {
        if (type == boolean.class) return Boolean.parseBoolean(value);
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == String.class) return value;
        if (type == Component.class) return Component.literal(value);
        // A type parameter such as OptionInstance.value: true/false, a number or else text.
        if (type == Object.class) {
            if (value.equals("true") || value.equals("false")) return Boolean.valueOf(value);
            if (value.matches("-?\\d+")) return Integer.valueOf(value);
            if (value.matches("-?\\d*\\.\\d+")) return Double.valueOf(value);
            return value;
        }
        throw new IllegalArgumentException("cannot set a " + type.getSimpleName());
    }

    /** give SLOT ITEM_ID [COUNT [DAMAGE MAXDAMAGE]]; SLOT is 0-35, head, chest, legs, feet or offhand. */
    private void give(String[] word) {
        LocalPlayer player = player();
        int slot = word[1].matches("\\d+") ? Integer.parseInt(word[1])
                : EquipmentSlot.valueOf(word[1].toUpperCase(Locale.ROOT)).inventoryIndex;
        ItemStack stack = new ItemStack(registered(BuiltInRegistries.ITEM, word[2], Item::new),
                word.length > 3 ? number(word, 3) : 1);
        if (word.length > 5) {
            stack.damage = number(word, 4);
            stack.maxDamage = number(word, 5);
        }
        player.inventory.items[slot] = stack;
    }

    /** effect ID AMPLIFIER DURATION_TICKS; a duration of -1 never runs out. */
    private void effect(String[] word) {
        Identifier id = id(word[1]);
        MobEffect type = registered(BuiltInRegistries.MOB_EFFECT, word[1], MobEffect::new);
        // An existing effect of the same type is replaced outright; the game's addEffect merges
        // the two, keeping the stronger or longer one.
        player().activeEffects.removeIf(e -> e.getEffect().value() == type);
        player().activeEffects.add(new MobEffectInstance(new Holder<>(new ResourceKey(id), type),
                number(word, 3), number(word, 2)));
    }

    /** The registered value, or a new one named from its id. */
    private static <T> T registered(Registry<T> registry, String text, java.util.function.Function<String, T> create) {
        Identifier id = id(text);
        T value = registry.getValue(id);
        // Unknown ids are registered on demand here; the game's built-in registries are frozen
        // after loading and refuse new entries.
        return value != null ? value : registry.register(id, create.apply(nameOf(id)));
    }

    private static Identifier id(String text) {
        Identifier id = Identifier.tryParse(text);
        if (id == null) throw new IllegalArgumentException("not an id: " + text);
        return id;
    }

    /** "golden_apple" is named "Golden Apple". */
    private static String nameOf(Identifier id) {
        StringBuilder name = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (word.isEmpty()) continue;
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
