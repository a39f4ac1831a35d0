// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package com.mojang.blaze3d.platform;

import java.util.Locale;

/** GLFW key codes and the keys a key mapping can be bound to. */
public final class InputConstants {

    public static final int KEY_ESCAPE = 256;
    public static final int KEY_F1 = 290;
    public static final int KEY_F2 = 291;
    public static final int KEY_F3 = 292;
    public static final int KEY_RSHIFT = 344;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, MOUSE
    }

    /** A keyboard key or a mouse button; value -1 is no key. */
    public record Key(Type type, int value) {

        public int getValue() {
            return value;
        }

        /** The name shown for the key under Options, Controls. */
        public String displayName() {
            if (value < 0) return "Not bound";
            if (type == Type.MOUSE) return value == 0 ? "Left Button" : value == 1 ? "Right Button" : "Button " + (value + 1);
            if (value >= 'A' && value <= 'Z' || value >= '0' && value <= '9') return String.valueOf((char) value);
            if (value >= KEY_F1 && value <= KEY_F1 + 11) return "F" + (value - KEY_F1 + 1);
            return switch (value) {
                case 32 -> "Space";
                case 257 -> "Enter";
                case 258 -> "Tab";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 342 -> "Left Alt";
                case KEY_RSHIFT -> "Right Shift";
                case 345 -> "Right Control";
                default -> "Key " + value;
            };
        }

        @Override
        public String toString() {
            // Prints type and code, such as keysym.344; the game's key gives its name, like
            // key.keyboard.a.
            return type.name().toLowerCase(Locale.ROOT) + "." + value;
        }
    }
}
