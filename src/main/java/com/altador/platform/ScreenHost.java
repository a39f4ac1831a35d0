package com.altador.platform;

import com.altador.gui.UiScreen;

/** Screen and misc client capabilities. */
public interface ScreenHost {

    void open(UiScreen screen);

    void close();

    boolean isScreenOpen();

    /**
     * True only when the open screen belongs to altador, unlike isScreenOpen.
     */
    boolean isQuickWidgetsScreenOpen();

    void setClipboard(String text);

    String getClipboard();

    void playClickSound();

    /** Shows a message to the player. */
    void sendMessage(String message);
}
