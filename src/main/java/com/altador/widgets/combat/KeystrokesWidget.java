/*
 * Draws a grid of key tiles for movement and mouse buttons, plus optional jump and sneak keys,
 * each coloured by how far it is pressed. It adds no text line; instead it reports its grid size
 * through extraWidth and extraHeight and paints the keys itself. Each paint first advances the
 * per-key press amounts from the snapshot's input state. It then draws every tile with its
 * background and text colours blended by that amount. The press array belongs to the instance and
 * carries the animation from one frame to the next.
 */
package com.altador.widgets.combat;

import com.altador.AltaDor;
import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.Canvas;
import com.altador.platform.data.InputState;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.List;

/**
 * WASD and mouse-button overlay with eased key animations. Each key carries a
 * 0..1 "pressed amount" that chases its real state, giving a short fade in and
 * fade out; with animation switched off it snaps straight to the real state.
 */
public final class KeystrokesWidget extends Widget {

    /**
     * Slot indices into press. SLOTS is the array length, so a new key needs an index below it and
     * matching lines in advanceAnimation and snapTo.
     */
    private static final int FORWARD = 0;
    private static final int BACK = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;
    private static final int ATTACK = 4;
    private static final int USE = 5;
    private static final int JUMP = 6;
    private static final int SNEAK = 7;
    private static final int SLOTS = 8;

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("wasd", "Movement keys only", "W / A S D"),
            WidgetStyle.of("mouse", "Movement and mouse", "W A S D + LMB RMB"),
            WidgetStyle.of("full", "Everything with CPS", "W A S D, LMB/RMB with click rate, space and sneak"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("animate", "Animate key presses", true)
                    .describe("Fades each key in and out as you press it, and sinks it in slightly."),
            new WidgetOption.IntOption("animationSpeed", "Animation speed", 14, 4, 30, 1)
                    .describe("Higher is snappier. Lower leaves a longer trail behind each tap."),
            new WidgetOption.IntOption("keySize", "Key size", 16, 10, 32, 1).suffix(" px"),
            new WidgetOption.IntOption("gap", "Gap between keys", 2, 0, 8, 1).suffix(" px"),
            new WidgetOption.BoolOption("showCps", "Show CPS on the mouse keys", true)
                    .describe("Replaces the LMB/RMB captions with live click rates."),
            new WidgetOption.ColorOption("pressedColor", "Pressed colour", 0xC8FFFFFF),
            new WidgetOption.ColorOption("releasedColor", "Released colour", 0x50000000),
            new WidgetOption.BoolOption("showSneak", "Show sneak key", true),
            new WidgetOption.BoolOption("showJump", "Show jump key", true));

    /** 0..1 press amount per key, chasing the true state over time. */
    private final float[] press = new float[SLOTS];

    @Override public String id() { return "keystrokes"; }
    @Override public String displayName() { return "Keystrokes"; }
    @Override public WidgetCategory category() { return WidgetCategory.COMBAT; }
    @Override public String description() { return "Live display of your movement and mouse keys."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    protected void compose(WidgetContext ctx) {
        // Keystrokes draws a grid, not a text line, so it sizes and paints itself.
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        // Three keys and two gaps across: a key size of 16 with a gap of 2 gives 52 px.
        int size = keySize(ctx);
        return size * 3 + gap(ctx) * 2;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        int size = keySize(ctx);
        int gap = gap(ctx);
        int rows = 2; // WASD is always present
        if (!ctx.styleIs("wasd")) {
            rows++; // mouse row
        }
        if (ctx.styleIs("full") && (showJump(ctx) || showSneak(ctx))) {
            rows++; // space / sneak row
        }
        // Rows plus the gaps between them. At size 16 and gap 2, wasd gives 2 rows (34 px), mouse
        // gives 3 rows (52 px), and full with jump or sneak gives 4 rows (70 px).
        return rows * size + (rows - 1) * gap;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        InputState input = ctx.snapshot.input;
        // The animation advances once per paint, using the frame's elapsed seconds, before any key
        // reads its amount.
        advanceAnimation(ctx, input);

        int size = keySize(ctx);
        int gap = gap(ctx);
        // step is one key plus one gap, the offset between neighbouring rows and columns.
        int step = size + gap;

        // W above centre, A S D below.
        drawKey(ctx, x + step, y, size, size, input.forwardLabel, FORWARD);
        int row2 = y + step;
        drawKey(ctx, x, row2, size, size, input.leftLabel, LEFT);
        drawKey(ctx, x + step, row2, size, size, input.backLabel, BACK);
        drawKey(ctx, x + step * 2, row2, size, size, input.rightLabel, RIGHT);

        if (ctx.styleIs("wasd")) {
            return;
        }

        int row3 = y + step * 2;
        // The two mouse keys split the full width, and the right key takes the remainder so odd
        // widths still fill the row. For width 53 and gap 2 the keys are 25 and 26 px wide.
        int halfWidth = (width - gap) / 2;
        // Live click rates replace the captions only in the full style with showCps on.
        boolean showCps = ctx.config.getBool("showCps", true) && ctx.styleIs("full");
        String leftLabel = showCps ? Integer.toString(AltaDor.get().combat().leftCps()) : "LMB";
        String rightLabel = showCps ? Integer.toString(AltaDor.get().combat().rightCps()) : "RMB";
        drawKey(ctx, x, row3, halfWidth, size, leftLabel, ATTACK);
        drawKey(ctx, x + halfWidth + gap, row3, width - halfWidth - gap, size, rightLabel, USE);

        if (ctx.styleIs("full") && (showJump(ctx) || showSneak(ctx))) {
            int row4 = y + step * 3;
            boolean showJump = showJump(ctx);
            boolean showSneak = showSneak(ctx);
            // Jump and sneak share the bottom row when both are enabled, split like the mouse row;
            // a single one spans the whole width.
            if (showJump && showSneak) {
                int half = (width - gap) / 2;
                drawKey(ctx, x, row4, half, size, input.jumpLabel, JUMP);
                drawKey(ctx, x + half + gap, row4, width - half - gap, size, input.sneakLabel, SNEAK);
            } else if (showJump) {
                drawKey(ctx, x, row4, width, size, input.jumpLabel, JUMP);
            } else {
                drawKey(ctx, x, row4, width, size, input.sneakLabel, SNEAK);
            }
        }
    }

    private void advanceAnimation(WidgetContext ctx, InputState input) {
        if (!ctx.config.getBool("animate", true)) {
            snapTo(input);
            return;
        }
        // Math.max keeps the speed at least 1 even if a stored value falls below the option's
        // range.
        float speed = Math.max(1, ctx.config.getInt("animationSpeed", 14));
        float delta = ctx.deltaSeconds;
        // Every slot is advanced even when the style hides its key, so its amount stays in step
        // with the input if that key is shown again.
        press[FORWARD] = MathUtil.approach(press[FORWARD], input.forward ? 1f : 0f, speed, delta);
        press[BACK] = MathUtil.approach(press[BACK], input.back ? 1f : 0f, speed, delta);
        press[LEFT] = MathUtil.approach(press[LEFT], input.left ? 1f : 0f, speed, delta);
        press[RIGHT] = MathUtil.approach(press[RIGHT], input.right ? 1f : 0f, speed, delta);
        press[ATTACK] = MathUtil.approach(press[ATTACK], input.attack ? 1f : 0f, speed, delta);
        press[USE] = MathUtil.approach(press[USE], input.use ? 1f : 0f, speed, delta);
        press[JUMP] = MathUtil.approach(press[JUMP], input.jump ? 1f : 0f, speed, delta);
        press[SNEAK] = MathUtil.approach(press[SNEAK], input.sneak ? 1f : 0f, speed, delta);
    }

    private void snapTo(InputState input) {
        // When animation is switched back on, it continues from these exact values.
        press[FORWARD] = input.forward ? 1f : 0f;
        press[BACK] = input.back ? 1f : 0f;
        press[LEFT] = input.left ? 1f : 0f;
        press[RIGHT] = input.right ? 1f : 0f;
        press[ATTACK] = input.attack ? 1f : 0f;
        press[USE] = input.use ? 1f : 0f;
        press[JUMP] = input.jump ? 1f : 0f;
        press[SNEAK] = input.sneak ? 1f : 0f;
    }

    private void drawKey(WidgetContext ctx, int x, int y, int width, int height, String label, int slot) {
        Canvas canvas = ctx.canvas;
        // The clamp keeps colour blending and the inset within amounts of 0..1.
        float t = MathUtil.clamp(press[slot], 0f, 1f);

        // Background blends released -> pressed by the eased amount.
        int released = ctx.config.getInt("releasedColor", 0x50000000);
        int pressed = ctx.config.getInt("pressedColor", 0xC8FFFFFF);
        int background = ColorUtil.lerp(released, pressed, t);

        // Sink the key slightly as it goes down.
        int inset = Math.round(t);
        Draw.roundedRect(canvas, x + inset, y + inset, width - inset * 2, height - inset * 2, 2, ctx.fade(background));

        // Text blends toward a colour that contrasts with the pressed background.
        int textColor = ColorUtil.lerp(ctx.config.textColor, ColorUtil.contrastingText(pressed), t);
        // The label is trimmed to the key width minus 2 px.
        String text = fit(canvas, label, width - 2);
        // Centred horizontally: a 16 px key with 6 px of text starts the text 5 px in. The +1
        // below moves the text down by one pixel.
        int textX = x + (width - canvas.textWidth(text)) / 2;
        int textY = y + (height - canvas.fontHeight()) / 2 + 1;
        canvas.drawText(text, textX, textY, ctx.fade(textColor), ctx.config.textShadow);
    }

    /**
     * Drops trailing characters one at a time until the label fits, but never below one character.
     * A single character wider than the key is therefore returned as is.
     */
    private static String fit(Canvas canvas, String label, int maxWidth) {
        if (canvas.textWidth(label) <= maxWidth) {
            return label;
        }
        String trimmed = label;
        while (trimmed.length() > 1 && canvas.textWidth(trimmed) > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    private static int keySize(WidgetContext ctx) {
        // Key size has a floor of 10 and the gap a floor of 0, whatever is stored in config.
        return Math.max(10, ctx.config.getInt("keySize", 16));
    }

    private static int gap(WidgetContext ctx) {
        return Math.max(0, ctx.config.getInt("gap", 2));
    }

    private static boolean showJump(WidgetContext ctx) {
        return ctx.config.getBool("showJump", true);
    }

    private static boolean showSneak(WidgetContext ctx) {
        return ctx.config.getBool("showSneak", true);
    }
}
