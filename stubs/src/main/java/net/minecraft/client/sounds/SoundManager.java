// Stand-in for the Minecraft game client (not the real class): only the members this mod and the stand-in client use.
package net.minecraft.client.sounds;

import java.io.PrintStream;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Has no speakers: a played sound is printed as "[SOUND] id". */
public final class SoundManager {

    private final PrintStream out;

    public SoundManager(PrintStream out) {
        this.out = out;
    }

    public void play(SimpleSoundInstance sound) {
        out.println("[SOUND] " + sound.sound().location());
    }
}
