/*
 * Shows a short screenshot confirmation that counts down and fades out. onFrame starts the
 * countdown on a fresh press of the screenshot key or when the snapshot reports a screenshot
 * taken, storing the wall-clock start time and the file name. remaining() turns the elapsed time
 * and the configured duration into a fraction that falls from 1 to 0. isAvailable shows the widget
 * only while that fraction is positive, and compose uses it to fade the text. The countdown only
 * starts if onFrame runs, because it is the only writer of the start time.
 */
package com.altador.widgets.misc;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Anchor;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;

import java.util.List;

/** Shows a confirmation when a screenshot is taken. Empty otherwise. */
public final class ScreenshotIndicatorWidget extends Widget {

    /**
     * compose picks its output by the ids "value", "short" and "full" through styleIs.
     */
    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Icon only", "📷"),
            WidgetStyle.of("short", "Short message", "Screenshot saved"),
            WidgetStyle.of("full", "Message with file name", "Screenshot saved — 2026-08-01_21.47.03.png")
    );

    /**
     * The option keys here are read back in remaining() and compose with the same fallback
     * defaults, 2500 and true.
     */
    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.IntOption("durationMs", "How long to show", 2500, 500, 10000, 250).suffix(" ms"),
            new WidgetOption.BoolOption("fadeOut", "Fade out", true)
    );

    /**
     * Key state from the previous frame, so a key that is held down triggers only once.
     */
    private boolean keyWasDown;
    /**
     * Wall-clock millis when the display started; 0 means it never started, and remaining() treats
     * that as idle.
     */
    private long shownAt;
    /**
     * Starts empty, so the "full" style shows no name part until a snapshot supplies one.
     */
    private String fileName = "";

    @Override public String id() { return "screenshot_indicator"; }
    @Override public String displayName() { return "Screenshot Indicator"; }
    @Override public WidgetCategory category() { return WidgetCategory.MISC; }
    @Override public String description() { return "Confirms when a screenshot has been saved."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }
    @Override public Anchor defaultAnchor() { return Anchor.TOP_CENTER; }

    /** Starts the display on a fresh key press or when a screenshot is reported as taken. */
    @Override
    public void onFrame(GameSnapshot snapshot, float deltaSeconds) {
        boolean down = snapshot.input.screenshotKey;
        // The key triggers only on a rising edge (up last frame, down now), while screenshotTaken
        // triggers on every frame it is set; either one restarts the countdown.
        if ((down && !keyWasDown) || snapshot.misc.screenshotTaken) {
            shownAt = System.currentTimeMillis();
            // On a key press this takes whatever name the snapshot carries at that moment.
            fileName = snapshot.misc.screenshotName;
        }
        // Must come after the check, or every frame would look like a fresh press.
        keyWasDown = down;
    }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        return remaining(config) > 0f;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        float remaining = remaining(ctx.config);
        int color = ctx.textColor();
        if (ctx.config.getBool("fadeOut", true) && remaining > 0f) {
            // The alpha factor is min(1, remaining * 3), so the text stays fully opaque until a
            // third of the time is left and then fades linearly; remaining 0.2 gives 0.6.
            color = ColorUtil.fade(color, Math.min(1f, remaining * 3f));
        }
        if (ctx.styleIs("value")) {
            ctx.line().add("📷", color);
            return;
        }
        WidgetContext.Line line = ctx.line().add("Screenshot saved", color);
        // The file name is appended only in the "full" style and only when it is non-empty.
        if (ctx.styleIs("full") && !fileName.isEmpty()) {
            line.separator(" — ").add(fileName);
        }
    }

    private float remaining(WidgetConfig config) {
        if (shownAt == 0L) return 0f;
        // Clamped to at least 1 so the division below can never be by zero.
        long duration = Math.max(1, config.getInt("durationMs", 2500));
        long elapsed = System.currentTimeMillis() - shownAt;
        if (elapsed >= duration) return 0f;
        // With a duration of 2500 and 2000 ms elapsed, the result is 1 - 0.8 = 0.2.
        return 1f - (elapsed / (float) duration);
    }
}
