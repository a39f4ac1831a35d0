// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A named action bound to one key or mouse button, counting presses until they are consumed. */
public class KeyMapping {

    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.category = category;
        this.key = new InputConstants.Key(type, keyCode);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return key.getValue() < 0;
    }

    /** The bound key's name, as Options, Controls shows it. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(key.displayName());
    }

    public boolean isDown() {
        return down;
    }

    /** A press holds the mapping down and counts one click; a release lets it go. */
    public void setDown(boolean down) {
        // Counts a click here; the game's setDown only sets the state, and clicks are counted in
        // click.
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The group the mapping is listed under in Options, Controls. */
    public record Category(Identifier id) {

        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
