package com.altador.platform.data;

/** Movement and mouse key states with their bound key labels, for the keystroke-style widgets. */
public final class InputState {

    public boolean forward;
    public boolean back;
    public boolean left;
    public boolean right;
    public boolean jump;
    public boolean sneak;
    public boolean sprint;
    public boolean attack;
    public boolean use;
    public boolean screenshotKey;

    /** Upper-case names of the keys the movement mappings are bound to. */
    public String forwardLabel = "W";
    public String backLabel = "S";
    public String leftLabel = "A";
    public String rightLabel = "D";
    public String jumpLabel = "SPACE";
    public String sneakLabel = "SHIFT";

    /** The game's own toggle options for sprint and sneak. */
    public boolean toggleSprintEnabled;
    public boolean toggleSneakEnabled;
}
