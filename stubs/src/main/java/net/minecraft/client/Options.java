// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

/** The client's options with the vanilla key mappings at their default keys. */
public final class Options {

    /**
     * Every mapping here shares the movement category; the game files attack and use under
     * gameplay and screenshot under misc.
     */
    private static final KeyMapping.Category MOVEMENT = KeyMapping.Category.register(
            net.minecraft.resources.Identifier.fromNamespaceAndPath("minecraft", "movement"));

    public final KeyMapping keyUp = key("key.forward", InputConstants.Type.KEYSYM, 'W');
    public final KeyMapping keyLeft = key("key.left", InputConstants.Type.KEYSYM, 'A');
    public final KeyMapping keyDown = key("key.back", InputConstants.Type.KEYSYM, 'S');
    public final KeyMapping keyRight = key("key.right", InputConstants.Type.KEYSYM, 'D');
    public final KeyMapping keyJump = key("key.jump", InputConstants.Type.KEYSYM, 32);
    public final KeyMapping keyShift = key("key.sneak", InputConstants.Type.KEYSYM, 340);
    public final KeyMapping keySprint = key("key.sprint", InputConstants.Type.KEYSYM, 341);
    public final KeyMapping keyAttack = key("key.attack", InputConstants.Type.MOUSE, 0);
    public final KeyMapping keyUse = key("key.use", InputConstants.Type.MOUSE, 1);
    public final KeyMapping keyScreenshot = key("key.screenshot", InputConstants.Type.KEYSYM, InputConstants.KEY_F2);
    /**
     * The game's list also holds inventory, chat, hotbar and other mappings.
     */
    public final List<KeyMapping> keyMappings = List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift,
            keySprint, keyAttack, keyUse, keyScreenshot);

    public final OptionInstance<Boolean> toggleSprint = new OptionInstance<>(false);
    public final OptionInstance<Boolean> toggleCrouch = new OptionInstance<>(false);

    private static KeyMapping key(String name, InputConstants.Type type, int code) {
        return new KeyMapping(name, type, code, MOVEMENT);
    }

    public OptionInstance<Boolean> toggleSprint() {
        return toggleSprint;
    }

    public OptionInstance<Boolean> toggleCrouch() {
        return toggleCrouch;
    }
}
