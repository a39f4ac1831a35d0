// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.input;

/** A GLFW key code with its modifier bits (1 shift, 2 control, 4 alt). */
public record KeyEvent(int key, int scancode, int modifiers) {
}
