package com.altador.gui;

/** GLFW modifier bits and key codes the screens check. */
public final class Keys {

    private static final int MOD_SHIFT = 1;
    private static final int MOD_CONTROL = 2;
    private static final int KEY_ENTER = 257;
    private static final int KEY_KP_ENTER = 335;

    private Keys() {
    }

    public static boolean hasShift(int modifiers) {
        return (modifiers & MOD_SHIFT) != 0;
    }

    public static boolean hasControl(int modifiers) {
        return (modifiers & MOD_CONTROL) != 0;
    }

    /** Enter on the main keyboard or the keypad. */
    public static boolean isConfirm(int keyCode) {
        return keyCode == KEY_ENTER || keyCode == KEY_KP_ENTER;
    }
}
