/*
 * Draws a clickable button whose label comes from a supplier on every frame, so a changed label
 * appears without rebuilding the button. Fill, border and text colors are chosen from the Style
 * and the hover state, and a left click runs the action. The style and label setters return the
 * button so they can be chained after construction.
 */
package com.altador.gui.components;

import com.altador.gui.Ui;
import com.altador.hud.Draw;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;

import java.util.function.Supplier;

/** A clickable button with a live label and one of several visual styles. */
public final class UiButton extends UiComponent {
    public enum Style {NORMAL, ACCENT, DANGER, GHOST}

    private Supplier<String> label;
    private final Runnable action;
    private Style style = Style.NORMAL;

    public UiButton(String label, Runnable action) {
        // Wraps the fixed string in a constant supplier, so both constructors share one path.
        this(() -> label, action);
    }

    public UiButton(Supplier<String> label, Runnable action) {
        // Starts at the origin, 60 pixels wide and one shared row high, until it is moved and
        // resized.
        super(0, 0, 60, Ui.ROW_HEIGHT);
        this.label = label;
        this.action = action;
    }

    public UiButton style(Style style) {
        this.style = style;
        return this;
    }

    public UiButton label(Supplier<String> label) {
        this.label = label;
        return this;
    }

    @Override
    public void render(Canvas canvas, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }
        boolean hovered = isActive(mouseX, mouseY);
        int fill;
        int border;
        int textColor;
        switch (style) {
            case ACCENT -> {
                fill = hovered ? Ui.ACCENT : Ui.ACCENT_MUTED;
                border = Ui.ACCENT;
                textColor = Ui.TEXT;
            }
            case DANGER -> {
                fill = hovered ? 0xFF5A2A2A : 0xFF3A2020;
                border = Ui.DANGER;
                textColor = Ui.DANGER;
            }
            case GHOST -> {
                fill = hovered ? Ui.HOVER : 0;
                border = 0;
                textColor = hovered ? Ui.TEXT : Ui.TEXT_DIM;
            }
            default -> {
                // For NORMAL the hover is shown by the border and the HOVER overlay below.
                fill = Ui.PANEL_RAISED;
                border = hovered ? Ui.BORDER_STRONG : Ui.BORDER;
                textColor = Ui.TEXT;
            }
        }
        // This is applied after the style switch, so the disabled look overrides both the style
        // colors and the hover colors.
        if (!enabled) {
            fill = Ui.disabled(fill);
            border = Ui.disabled(border);
            textColor = Ui.TEXT_FAINT;
        }
        Draw.plate(canvas, x, y, width, height, fill, border, Ui.CORNER);
        if (hovered && style == Style.NORMAL) {
            Draw.roundedRect(canvas, x, y, width, height, Ui.CORNER, Ui.HOVER);
        }
        // The label is clipped to width - 6, then centered horizontally; the vertical offset
        // centers the font and adds a one-pixel nudge downward.
        String text = Ui.clip(canvas, label.get(), width - 6);
        canvas.drawText(text, x + (width - canvas.textWidth(text)) / 2,
                y + (height - canvas.fontHeight()) / 2 + 1, textColor, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button triggers the button.
        if (button == 0 && isActive(mouseX, mouseY)) {
            // The sound plays before the action runs, and returning true consumes the click.
            Platform.screens().playClickSound();
            action.run();
            return true;
        }
        return false;
    }
}
