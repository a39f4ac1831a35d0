/*
 * Shows and flips a boolean that lives outside the widget, read and written through the getter and
 * setter. Render reads the value every frame and eases the knob toward it, so changes made
 * elsewhere also animate. A left click writes the inverse of the current value and plays a click
 * sound.
 */
package com.altador.gui.components;

import com.altador.gui.Ui;
import com.altador.hud.Draw;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;
import com.altador.util.MathUtil;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * A toggle switch: a label on the left and a capsule track with a sliding
 * knob on the right. The state is read from and written to the supplied
 * getter and setter.
 */
public final class UiToggle extends UiComponent {

    /**
     * Track width in pixels; the knob is KNOB_SIZE square and sits 1 pixel inside each end.
     */
    private static final int KNOB_TRACK = 18;
    private static final int KNOB_SIZE = 8;

    private final String label;
    private final BooleanSupplier getter;
    private final Consumer<Boolean> setter;
    /**
     * Knob position from 0 (off, left) to 1 (on, right); starting at the current value avoids a
     * slide on the first frame.
     */
    private float slide;

    public UiToggle(final String label, final BooleanSupplier getter, final Consumer<Boolean> setter) {
        super(0, 0, 120, 20);
        this.label = label;
        this.getter = getter;
        this.setter = setter;
        this.slide = getter.getAsBoolean() ? 1 : 0;
    }

    @Override
    public void render(final Canvas canvas, final int mouseX, final int mouseY, final float deltaSeconds) {
        if (!this.visible) {
            return;
        }
        final boolean value = this.getter.getAsBoolean();
        final boolean hovered = this.isActive(mouseX, mouseY);

        // Eased toward the target with MathUtil.approach at rate 18, scaled by frame time.
        this.slide = MathUtil.approach(this.slide, value ? 1 : 0, 18f, deltaSeconds);

        final int trackH = 10;
        final int trackX = this.x + this.width - KNOB_TRACK;
        final int trackY = this.y + (this.height - trackH) / 2;
        int trackColor = value ? Ui.ACCENT : 0xFF3A3F4A;
        if (!this.enabled) {
            trackColor = Ui.disabled(trackColor);
        } else if (hovered) {
            trackColor = value ? Ui.ACCENT : 0xFF4A505C;
        }
        Draw.roundedRect(canvas, trackX, trackY, KNOB_TRACK, trackH, 5, trackColor);

        // The knob travels 18 - 8 - 2 = 8 pixels; e.g. slide 0.5 puts it 1 + 4 = 5 pixels into the
        // track.
        final int knobX = trackX + 1 + Math.round(this.slide * (KNOB_TRACK - KNOB_SIZE - 2));
        Draw.roundedRect(canvas, knobX, trackY + 1, KNOB_SIZE, KNOB_SIZE, 4,
                this.enabled ? 0xFFF2F4F7 : 0xFF8A8F98);

        final int labelColor = this.enabled ? (hovered ? Ui.TEXT : Ui.TEXT_DIM) : Ui.TEXT_FAINT;
        Ui.textClipped(canvas, this.label, this.x, this.y + (this.height - canvas.fontHeight()) / 2 + 1,
                this.width - KNOB_TRACK - 6, labelColor);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (button != 0 || !this.isActive(mouseX, mouseY)) {
            return false;
        }
        Platform.screens().playClickSound();
        // Inverts the value read now, not the animated slide, so a click during the animation
        // still flips the real state.
        this.setter.accept(!this.getter.getAsBoolean());
        return true;
    }
}
