package com.altador.gui.components;

import com.altador.platform.Canvas;

/** Base of every control: a rectangle in GUI units with visibility, enabled state and a tooltip. */
public abstract class UiComponent {

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public boolean enabled = true;
    /** Shown while hovered; empty for none. */
    public String tooltip = "";

    protected UiComponent(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public UiComponent bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public UiComponent tooltip(String text) {
        this.tooltip = text == null ? "" : text;
        return this;
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Hovered and enabled: the state in which the control reacts. */
    public boolean isActive(double mouseX, double mouseY) {
        return enabled && isHovered(mouseX, mouseY);
    }

    public abstract void render(Canvas canvas, int mouseX, int mouseY, float deltaSeconds);

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char character, int modifiers) {
        return false;
    }

    public boolean isFocused() {
        return false;
    }

    public void setFocused(boolean focused) {
    }
}
