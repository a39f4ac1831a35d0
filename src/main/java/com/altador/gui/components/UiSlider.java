/*
 * Maps a horizontal pointer position to a number between min and max, and draws that number as a
 * filled track. The value lives outside the widget: render reads it through the getter every
 * frame. Clicks and drags compute a new value, snap it to the step and hand it to the setter. A
 * press sets the dragging flag, so later drags keep updating the value until release.
 */
package com.altador.gui.components;

import com.altador.gui.Ui;
import com.altador.hud.Draw;
import com.altador.platform.Canvas;
import com.altador.util.MathUtil;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

/**
 * A draggable slider: a label and live value on top, an accented track with a
 * knob below. Click or drag anywhere on the widget to set the value; values
 * snap to the configured step.
 */
public final class UiSlider extends UiComponent {

    private final String label;
    private final double min;
    private final double max;
    private final double step;
    private final DoubleSupplier getter;
    private final DoubleConsumer setter;
    private DoubleFunction<String> formatter;
    private boolean dragging;

    public UiSlider(final String label, final double min, final double max, final double step,
            final DoubleSupplier getter, final DoubleConsumer setter) {
        super(0, 0, 160, 20);
        this.label = label;
        this.min = min;
        this.max = max;
        this.step = step;
        this.getter = getter;
        this.setter = setter;
        // By default the value is formatted through MathUtil.format with 0 decimals when step is
        // at least 1 and with 2 otherwise.
        this.formatter = value -> MathUtil.format(value, step >= 1 ? 0 : 2);
    }

    public UiSlider format(final DoubleFunction<String> formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    public void render(final Canvas canvas, final int mouseX, final int mouseY, final float deltaSeconds) {
        if (!this.visible) {
            return;
        }
        final double value = this.getter.getAsDouble();
        final float ratio = (float) this.normalise(value);
        final boolean hovered = this.isActive(mouseX, mouseY);

        final int lineY = this.y + 1;
        final int trackY = this.y + this.height - 6;
        final int trackHeight = 4;
        final int labelColor = this.enabled ? Ui.TEXT_DIM : Ui.TEXT_FAINT;
        final int valueColor = this.enabled ? Ui.TEXT : Ui.TEXT_FAINT;

        final String valueText = this.formatter.apply(value);
        final int valueWidth = canvas.textWidth(valueText);
        // The label is clipped so that the value text and a 6-pixel gap stay free.
        Ui.textClipped(canvas, this.label, this.x, lineY, this.width - valueWidth - 6, labelColor);
        canvas.drawText(valueText, this.x + this.width - valueWidth, lineY, valueColor, false);

        Draw.roundedRect(canvas, this.x, trackY, this.width, trackHeight, 2,
                this.enabled ? Ui.PANEL_SUNKEN : Ui.disabled(Ui.PANEL_SUNKEN));
        // e.g. ratio 0.25 on a 160-pixel widget fills 40 pixels.
        final int filled = Math.round(ratio * this.width);
        if (filled > 0) {
            Draw.roundedRect(canvas, this.x, trackY, filled, trackHeight, 2,
                    this.enabled ? Ui.ACCENT : Ui.disabled(Ui.ACCENT));
        }
        // The knob centre stays 2 pixels inside each end so the 5-pixel knob does not overhang the
        // track.
        final int knobX = this.x + MathUtil.clamp(filled, 2, this.width - 2);
        final int knobColor = !this.enabled ? 0xFF6A6F78
                : hovered || this.dragging ? 0xFFFFFFFF : 0xFFD8DCE2;
        Draw.roundedRect(canvas, knobX - 2, trackY - 2, 5, trackHeight + 4, 2, knobColor);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (button != 0 || !this.isActive(mouseX, mouseY)) {
            return false;
        }
        this.dragging = true;
        this.applyFromMouse(mouseX);
        return true;
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button,
            final double dragX, final double dragY) {
        // Drags stop changing the value once the widget is disabled, even in the middle of a drag.
        if (!this.dragging || !this.enabled) {
            return false;
        }
        this.applyFromMouse(mouseX);
        return true;
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        if (!this.dragging) {
            return false;
        }
        this.dragging = false;
        return true;
    }

    private void applyFromMouse(final double mouseX) {
        // The whole width counts as track; e.g. a pointer 80 pixels into a 160-wide slider gives
        // ratio 0.5, the midpoint of min and max, and Math.max guards against a zero width.
        final double ratio = MathUtil.clamp((mouseX - this.x) / Math.max(1, this.width), 0, 1);
        final double raw = this.min + ratio * (this.max - this.min);
        this.setter.accept(this.quantise(raw));
    }

    private double normalise(final double value) {
        // An empty or inverted range would divide by zero or reverse the direction, so it draws as
        // empty.
        if (this.max <= this.min) {
            return 0;
        }
        return MathUtil.clamp((value - this.min) / (this.max - this.min), 0, 1);
    }

    private double quantise(final double value) {
        // A step of zero or less means continuous values that are only clamped to the range.
        if (this.step <= 0) {
            return MathUtil.clamp(value, this.min, this.max);
        }
        // Steps are counted from min, not from zero; e.g. min 0, step 0.5 and raw 3.3 give
        // round(6.6) = 7 steps, so 3.5, and the clamp catches a last step that overshoots max.
        final double snapped = this.min + Math.round((value - this.min) / this.step) * this.step;
        return MathUtil.clamp(snapped, this.min, this.max);
    }
}
