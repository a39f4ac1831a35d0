// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.gui;

/** A fixed-pitch font: every character advances 6 GUI units; a line is 9 high. */
public final class Font {

    public static final int ADVANCE = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        // Every character is 6 wide here, while the game's glyphs vary in width.
        return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE;
    }
}
