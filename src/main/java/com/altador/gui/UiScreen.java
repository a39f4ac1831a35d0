package com.altador.gui;

import com.altador.platform.Canvas;

/**
 * A full screen of the engine, shown by the platform's screen host, which sizes it, draws it each
 * frame and hands it the mouse and keyboard. Input hooks return whether they consumed the event.
 */
public abstract class UiScreen {

    /** Size in GUI units, set by {@link #resize} before {@link #init} runs. */
    protected int width;
    protected int height;
    private boolean closeRequested;

    public abstract String title();

    /** Lays out the screen for the current size; runs on open and on every resize. */
    protected void init() {
    }

    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    public void render(Canvas canvas, int mouseX, int mouseY, float deltaSeconds) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char character, int modifiers) {
        return false;
    }

    public void tick() {
    }

    public boolean pausesGame() {
        return true;
    }

    /** Whether the host darkens the game behind the screen. */
    public boolean dimBackground() {
        return true;
    }

    public boolean closeOnEscape() {
        return true;
    }

    /** Asks the host to close this screen after the current event. */
    public void requestClose() {
        closeRequested = true;
    }

    public boolean isCloseRequested() {
        return closeRequested;
    }

    /** Runs once when the host removes the screen, however it was closed. */
    public void onClose() {
    }
}
