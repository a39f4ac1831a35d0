/*
 * Cycles a string setting through a fixed list of values. A left click steps forward and a right
 * click steps back, both wrapping around, and the new value goes straight to the setter. The
 * current value is read from the getter on every render and click, so the display follows changes
 * made elsewhere. values and labels are parallel lists, and the text shown for a value is the
 * entry at the same index in labels.
 */
package com.altador.gui.components;

import com.altador.gui.Ui;
import com.altador.hud.Draw;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** A button that steps through a set of values on click and reads its current state from a supplier. */
public final class UiCycle extends UiComponent {
    private final String label;
    private final List<String> values = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private final Supplier<String> getter;
    private final Consumer<String> setter;

    public UiCycle(String label, List<String> values, List<String> labels, Supplier<String> getter,
                   Consumer<String> setter) {
        super(0, 0, 160, Ui.ROW_HEIGHT);
        this.label = label;
        // Both lists are copied, so later changes by the caller have no effect. labels needs an
        // entry for every index in values, or currentLabel will throw.
        this.values.addAll(values);
        this.labels.addAll(labels);
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public void render(Canvas canvas, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }
        boolean hovered = isActive(mouseX, mouseY);
        boolean hasLabel = label != null && !label.isEmpty();
        // A label takes fontHeight + 2 pixels above the button. Example: height 30 with fontHeight
        // 9 leaves a button 19 pixels tall, starting at y + 11.
        int buttonY = hasLabel ? y + canvas.fontHeight() + 2 : y;
        int buttonHeight = hasLabel ? height - canvas.fontHeight() - 2 : height;
        if (hasLabel) {
            Ui.textClipped(canvas, label, x, y, width, enabled ? Ui.TEXT_DIM : Ui.TEXT_FAINT);
        }
        int fill = enabled ? Ui.PANEL_RAISED : Ui.disabled(Ui.PANEL_RAISED);
        Draw.plate(canvas, x, buttonY, width, buttonHeight, fill,
                hovered ? Ui.BORDER_STRONG : Ui.BORDER, Ui.CORNER);
        if (hovered) {
            Draw.roundedRect(canvas, x, buttonY, width, buttonHeight, Ui.CORNER, Ui.HOVER);
        }
        // Clipping to width - 16 leaves room on each side for the arrows.
        String text = Ui.clip(canvas, currentLabel(), width - 16);
        int textX = x + (width - canvas.textWidth(text)) / 2;
        canvas.drawText(text, textX, buttonY + (buttonHeight - canvas.fontHeight()) / 2 + 1,
                enabled ? Ui.TEXT : Ui.TEXT_FAINT, false);
        // The arrows appear only when there is more than one value to step to and the control is
        // enabled.
        if (values.size() > 1 && enabled) {
            int arrowColor = hovered ? Ui.TEXT_DIM : Ui.TEXT_FAINT;
            int arrowY = buttonY + (buttonHeight - canvas.fontHeight()) / 2 + 1;
            canvas.drawText("‹", x + 4, arrowY, arrowColor, false);
            canvas.drawText("›", x + width - 4 - canvas.textWidth("›"), arrowY, arrowColor, false);
        }
    }

    private String currentLabel() {
        String current = getter.get();
        int index = values.indexOf(current);
        if (index < 0) {
            // A value not in the list is shown raw, and a null or empty one is shown as a dash.
            return current == null || current.isEmpty() ? "—" : current;
        }
        return labels.get(index);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isActive(mouseX, mouseY) && !values.isEmpty() && (button == 0 || button == 1)) {
            // An unknown current value counts as index 0, so a left click picks the second value
            // and a right click picks the last.
            int index = values.indexOf(getter.get());
            if (index < 0) {
                index = 0;
            }
            // floorMod keeps a backward step non-negative. With 3 values, stepping back from index
            // 0 gives 2, where % would give -1.
            int next = button == 0
                    ? (index + 1) % values.size()
                    : Math.floorMod(index - 1, values.size());
            Platform.screens().playClickSound();
            setter.accept(values.get(next));
            return true;
        }
        return false;
    }
}
