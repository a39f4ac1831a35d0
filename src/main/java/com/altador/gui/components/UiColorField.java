/*
 * Edits an ARGB color that lives elsewhere. A label, a hex text field and a swatch share one row,
 * and a left click on the swatch toggles an expanded area with a saturation/value square, a hue
 * bar and, when editAlpha is set, an alpha bar. Every edit, typed or dragged, goes through apply,
 * which hands the color to the setter and records it in lastSeenColor. render compares the
 * getter's value against that field and resyncs hue, saturation and value only when something else
 * changed the color. A press on the square or a bar sets one dragging flag, mouseDragged keeps
 * applying through that flag, and mouseReleased clears all of them.
 */
package com.altador.gui.components;

import com.altador.gui.Ui;
import com.altador.hud.Draw;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

/**
 * A color editor that is compact by default and expands into a saturation/value square, a hue bar, and an
 * optional alpha bar. The edited color is read live, so it tracks external changes.
 */
public final class UiColorField extends UiComponent {
    private static final int SWATCH = 14;
    private static final int HEX_WIDTH = 58;
    private static final int SQUARE_HEIGHT = 44;
    private static final int BAR_HEIGHT = 9;
    /**
     * Each column used to paint the square and the bars is this many pixels wide.
     */
    private static final int STRIP = 2;

    private final String label;
    private final IntSupplier getter;
    private final IntConsumer setter;
    private final boolean editAlpha;
    private final UiTextField hexField = new UiTextField().maxLength(9);
    private boolean expanded;
    private boolean draggingSquare;
    private boolean draggingHue;
    private boolean draggingAlpha;
    /**
     * The picker's own HSV state is kept apart from the color so the hue survives grays. Mouse
     * edits clamp these values to 0..1, the range the markers are drawn for.
     */
    private float hue;
    private float saturation;
    private float value;
    /**
     * Holds the last color this field produced or synced from; render compares it with the getter
     * to detect changes made outside this field.
     */
    private int lastSeenColor = 0;

    public UiColorField(String label, IntSupplier getter, IntConsumer setter, boolean editAlpha) {
        super(0, 0, 160, Ui.ROW_HEIGHT);
        this.label = label;
        this.getter = getter;
        this.setter = setter;
        this.editAlpha = editAlpha;
        // force is true so that hue is set even when the starting color is gray.
        syncFromValue(getter.getAsInt(), true);
        hexField.onChange(raw -> {
            // Integer.MIN_VALUE is the failed-parse marker, so unparsable text leaves the color
            // untouched while typing continues.
            int parsed = ColorUtil.parseHex(raw, Integer.MIN_VALUE);
            if (parsed != Integer.MIN_VALUE) {
                // Without editAlpha, the typed digits replace only the color channels and the
                // current alpha is kept.
                int alpha = editAlpha ? ColorUtil.alpha(parsed) : ColorUtil.alpha(getter.getAsInt());
                int typed = ColorUtil.withAlpha(parsed, alpha);
                apply(typed);
                // apply marks the color as seen, so hue, saturation and value are taken from the
                // typed color here.
                syncFromValue(typed, false);
            }
        });
    }

    private void updateHeight() {
        // Row, square and bars plus the gaps between them. For example, 20 + 4 + 44 + 3 + 9 + 3 =
        // 83 without alpha, and the alpha bar adds 12 more for 95.
        int expandedHeight = Ui.ROW_HEIGHT + Ui.GAP + SQUARE_HEIGHT + Ui.GAP - 1 + BAR_HEIGHT
                + (editAlpha ? Ui.GAP - 1 + BAR_HEIGHT : 0) + Ui.GAP - 1;
        height = expanded ? expandedHeight : Ui.ROW_HEIGHT;
    }

    @Override
    public void render(Canvas canvas, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }
        // Recomputed on every frame, so height always reflects the current expanded state and
        // editAlpha.
        updateHeight();
        int color = getter.getAsInt();
        // Only colors this field did not produce trigger a resync, and without force a gray keeps
        // the last real hue.
        if (color != lastSeenColor) {
            syncFromValue(color, false);
        }
        // The row is laid out from the right edge. Example: x 0 and width 160 put the swatch at
        // 146, the hex field at 146 - 58 - 4 = 84, and leave the label 80 pixels.
        int swatchX = x + width - SWATCH;
        int hexX = swatchX - HEX_WIDTH - Ui.GAP;
        Ui.textClipped(canvas, label, x, y + (Ui.ROW_HEIGHT - canvas.fontHeight()) / 2 + 1,
                hexX - x - Ui.GAP, enabled ? Ui.TEXT_DIM : Ui.TEXT_FAINT);
        hexField.bounds(hexX, y + 2, HEX_WIDTH, Ui.ROW_HEIGHT - 4);
        hexField.enabled = enabled;
        // While the hex field has focus, its text is not refreshed, so the color's current value
        // never overwrites text that is being typed.
        if (!hexField.isFocused()) {
            hexField.setTextQuietly(editAlpha ? ColorUtil.toHexWithAlpha(color) : ColorUtil.toHex(color));
        }
        hexField.render(canvas, mouseX, mouseY, delta);
        Ui.swatch(canvas, swatchX, y + 3, SWATCH, SWATCH, color);
        if (expanded) {
            Draw.outline(canvas, swatchX - 1, y + 3 - 1, SWATCH + 2, SWATCH + 2, Ui.ACCENT);
        }
        if (!expanded) {
            return;
        }
        // These vertical offsets must match the ones recomputed in mouseClicked and mouseDragged,
        // or the hit areas would drift away from what is drawn.
        int squareY = y + Ui.ROW_HEIGHT + Ui.GAP;
        drawSaturationValueSquare(canvas, x, squareY, width, SQUARE_HEIGHT);
        int hueY = squareY + SQUARE_HEIGHT + Ui.GAP - 1;
        drawHueBar(canvas, x, hueY, width, BAR_HEIGHT);
        if (editAlpha) {
            int alphaY = hueY + BAR_HEIGHT + Ui.GAP - 1;
            drawAlphaBar(canvas, x, alphaY, width, BAR_HEIGHT, color);
        }
    }

    private void drawSaturationValueSquare(Canvas canvas, int x, int y, int width, int height) {
        int pureHue = ColorUtil.fromHsv(hue, 1.0f, 1.0f);
        for (int column = 0; column < width; column += STRIP) {
            // Saturation runs from 0 at the left column to 1 at column width - 1; at width 160,
            // the last strip starts at 158 and gets 158/159 ≈ 0.994.
            float columnSaturation = column / (float) Math.max(1, width - 1);
            // Each strip's top color blends from white toward the pure hue, and its vertical
            // gradient to black makes the value fall with depth.
            int top = ColorUtil.lerp(0xFFFFFFFF, pureHue, columnSaturation);
            canvas.fillGradient(x + column, y, x + Math.min(column + STRIP, width), y + height,
                    top, 0xFF000000);
        }
        Draw.outline(canvas, x, y, width, height, Ui.BORDER);
        // The marker is placed at saturation across the square and at inverted value down it, so
        // value 1 sits on the top row.
        int markerX = x + Math.round(saturation * (width - 1));
        int markerY = y + Math.round((1.0f - value) * (height - 1));
        // A dark ring is used over the light, low-saturation corner and a white ring elsewhere, so
        // the marker stays visible.
        int ring = value > 0.55f && saturation < 0.6f ? 0xFF202020 : 0xFFFFFFFF;
        Draw.outline(canvas, markerX - 3, markerY - 3, 7, 7, ring);
    }

    private void drawHueBar(Canvas canvas, int x, int y, int width, int height) {
        for (int column = 0; column < width; column += STRIP) {
            float columnHue = column / (float) Math.max(1, width - 1);
            canvas.fill(x + column, y, x + Math.min(column + STRIP, width), y + height,
                    ColorUtil.fromHsv(columnHue, 1.0f, 1.0f));
        }
        Draw.outline(canvas, x, y, width, height, Ui.BORDER);
        int markerX = x + Math.round(hue * (width - 1));
        // The marker is a white bar 3 pixels wide that reaches one pixel past the bar, with a dark
        // 1-pixel line at its center.
        canvas.fill(markerX - 1, y - 1, markerX + 2, y + height + 1, 0xFFFFFFFF);
        canvas.fill(markerX, y, markerX + 1, y + height, 0xFF202020);
    }

    private void drawAlphaBar(Canvas canvas, int x, int y, int width, int height, int color) {
        int opaque = ColorUtil.withAlpha(color, 255);
        for (int column = 0; column < width; column += STRIP) {
            float alpha = column / (float) Math.max(1, width - 1);
            // Checker bands here are 8 pixels wide and alternate only across the bar.
            boolean light = (column / 8) % 2 == 0;
            int right = Math.min(column + STRIP, width);
            canvas.fill(x + column, y, x + right, y + height, light ? 0xFF8A8A8A : 0xFF5A5A5A);
            // The opaque color is laid over the checker with alpha rising from 0 at the left to
            // 255 at the right.
            canvas.fill(x + column, y, x + right, y + height,
                    ColorUtil.withAlpha(opaque, Math.round(alpha * 255)));
        }
        Draw.outline(canvas, x, y, width, height, Ui.BORDER);
        // The marker follows the color's own alpha, since no alpha is stored in the picker state.
        int markerX = x + Math.round(ColorUtil.alpha(color) / 255f * (width - 1));
        canvas.fill(markerX - 1, y - 1, markerX + 2, y + height + 1, 0xFFFFFFFF);
        canvas.fill(markerX, y, markerX + 1, y + height, 0xFF202020);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A disabled field ignores every click, including clicks on its hex field.
        if (!enabled) {
            return false;
        }
        // The hex field gets the click first, so clicks on it focus the text and never toggle or
        // pick.
        if (hexField.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        int swatchX = x + width - SWATCH;
        // The swatch's hit area covers the full row height, not just the 14 pixels that are drawn.
        boolean onSwatch = mouseX >= swatchX && mouseX < swatchX + SWATCH
                && mouseY >= y && mouseY < y + Ui.ROW_HEIGHT;
        if (onSwatch && button == 0) {
            expanded = !expanded;
            // The height is updated right away, so hit tests that run before the next render see
            // the new size.
            updateHeight();
            Platform.screens().playClickSound();
            return true;
        }
        if (!expanded || button != 0) {
            return false;
        }
        int squareY = y + Ui.ROW_HEIGHT + Ui.GAP;
        int hueY = squareY + SQUARE_HEIGHT + Ui.GAP - 1;
        int alphaY = hueY + BAR_HEIGHT + Ui.GAP - 1;
        // The 3-pixel gaps between the square and the bars match none of these tests, so clicks
        // there fall through.
        if (within(mouseX, mouseY, x, squareY, width, SQUARE_HEIGHT)) {
            draggingSquare = true;
            applySquare(mouseX, mouseY, squareY);
            return true;
        }
        if (within(mouseX, mouseY, x, hueY, width, BAR_HEIGHT)) {
            draggingHue = true;
            applyHue(mouseX);
            return true;
        }
        if (editAlpha && within(mouseX, mouseY, x, alphaY, width, BAR_HEIGHT)) {
            draggingAlpha = true;
            applyAlpha(mouseX);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!expanded || !enabled) {
            return false;
        }
        // squareY is recomputed because the component may have moved since the press, and only the
        // flag set in mouseClicked decides which control keeps updating.
        int squareY = y + Ui.ROW_HEIGHT + Ui.GAP;
        if (draggingSquare) {
            applySquare(mouseX, mouseY, squareY);
            return true;
        }
        if (draggingHue) {
            applyHue(mouseX);
            return true;
        }
        if (draggingAlpha) {
            applyAlpha(mouseX);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // All flags are cleared whatever the button or position, and true is returned only when a
        // drag actually ended.
        boolean wasDragging = draggingSquare || draggingHue || draggingAlpha;
        draggingSquare = draggingHue = draggingAlpha = false;
        return wasDragging;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keyboard input, character input and focus all go to the embedded hex field.
        return hexField.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        return hexField.charTyped(character, modifiers);
    }

    @Override
    public boolean isFocused() {
        return hexField.isFocused();
    }

    @Override
    public void setFocused(boolean focused) {
        hexField.setFocused(focused);
    }

    private void applySquare(double mouseX, double mouseY, int squareY) {
        // Clamping lets a drag continue outside the square while the value stays pinned to its
        // edge. Example: width 160 with mouseX at x + 79.5 gives saturation 0.5.
        this.saturation = (float) MathUtil.clamp((mouseX - x) / Math.max(1, width - 1), 0.0, 1.0);
        this.value = 1.0f - (float) MathUtil.clamp((mouseY - squareY) / Math.max(1, SQUARE_HEIGHT - 1), 0.0, 1.0);
        pushHsv();
    }

    private void applyHue(double mouseX) {
        this.hue = (float) MathUtil.clamp((mouseX - x) / Math.max(1, width - 1), 0.0, 1.0);
        pushHsv();
    }

    private void applyAlpha(double mouseX) {
        double fraction = MathUtil.clamp((mouseX - x) / Math.max(1, width - 1), 0.0, 1.0);
        // The alpha fraction is rounded to 0..255, for example 0.5 giving 128. Hue, saturation and
        // value are left untouched.
        apply(ColorUtil.withAlpha(getter.getAsInt(), (int) Math.round(fraction * 255)));
    }

    private void pushHsv() {
        // The alpha is read from the current color, so square and hue edits never change
        // transparency.
        int alpha = ColorUtil.alpha(getter.getAsInt());
        apply(ColorUtil.withAlpha(ColorUtil.fromHsv(hue, saturation, value), alpha));
    }

    private void apply(int color) {
        // lastSeenColor is set before the setter runs, so the next render does not re-derive HSV
        // from the rounded RGB result and snap the markers.
        lastSeenColor = color;
        setter.accept(color);
    }

    private void syncFromValue(int color, boolean force) {
        this.lastSeenColor = color;
        float[] hsv = ColorUtil.toHsv(color);
        if (force || hsv[1] > 0.001f) {
            // At zero saturation the hue is meaningless; keep the last real one so the square
            // does not jump back to red the instant you desaturate a color.
            this.hue = hsv[0];
        }
        // Saturation and value are always taken, even when the hue is kept.
        this.saturation = hsv[1];
        this.value = hsv[2];
    }

    private static boolean within(double px, double py, int x, int y, int width, int height) {
        // The ranges are half-open, so a point on the right or bottom edge falls outside.
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
