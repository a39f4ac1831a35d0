/*
 * Base class for HUD widgets. Subclasses supply identity, category, styles and a compose step that
 * fills a WidgetContext with text lines. The final sizing methods measure those lines plus any
 * extra content, and draw paints in a fixed order: background, paintBehind, the aligned text, then
 * paint. Sizing and drawing read the context's lines, so a widget's lines must already be composed
 * into the context before contentWidth, boxWidth or draw is called. Each instance also keeps its
 * own fade progress and visibility between frames, advanced through updateFade.
 */
package com.altador.hud;

import com.altador.config.Theme;
import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.platform.Canvas;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;
import com.altador.util.MathUtil;

import java.util.Collections;
import java.util.List;

/** Base class for all altador widgets; per-frame state lives in WidgetContext. */
public abstract class Widget {

    // fade animation
    private float fade;
    /**
     * Holds the last shouldShow passed to updateFade, not whether the fade has reached zero, so it
     * can be false while the widget is still fading out.
     */
    private boolean visible;

    // identity
    public abstract String id();

    public abstract String displayName();

    public abstract WidgetCategory category();

    public String description() {
        return "";
    }

    // styles
    public abstract List<WidgetStyle> styles();

    // configurable options (none by default)
    public List<WidgetOption> options() {
        return Collections.emptyList();
    }

    // behavior / placement defaults
    public boolean enabledByDefault() {
        return false;
    }

    public Anchor defaultAnchor() {
        // A widget that doesn't override this starts at its category's anchor, so a PLAYER widget
        // starts at BOTTOM_LEFT.
        return category().defaultAnchor;
    }

    public void applyDefaults(WidgetConfig widget, Theme theme) {
        for (WidgetOption option : options()) {
            option.applyDefault(widget);
        }
        // A non-empty stored style is kept as is; only an empty one is filled. A widget with no
        // styles gets null from forTheme, and its style becomes "".
        if (widget.style.isEmpty()) {
            WidgetStyle defaultStyle = WidgetStyle.forTheme(styles(), theme);
            widget.style = defaultStyle == null ? "" : defaultStyle.id;
        }
    }

    // tick hooks
    public void onTick(GameSnapshot snapshot) {
    }

    public void onSlowTick(GameSnapshot snapshot) {
    }

    public void onFrame(GameSnapshot snapshot, float deltaSeconds) {
    }

    // availability
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig widget) {
        return true;
    }

    // composition

    /** Build this frame's text lines. The only mandatory content hook. */
    protected abstract void compose(WidgetContext ctx);

    /** Width needed by extra content beyond text. */
    protected int extraWidth(WidgetContext ctx) {
        return 0;
    }

    /** Height of extra content beyond the text lines. */
    protected int extraHeight(WidgetContext ctx) {
        return 0;
    }

    /** Draw extra content behind the text. */
    protected void paintBehind(WidgetContext ctx, int x, int y, int width, int height) {
    }

    /** Draw extra content over the text. */
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
    }

    // layout

    protected final int textHeight(WidgetContext ctx) {
        int lines = ctx.lineCount();
        // Each line takes lineSpacing pixels, and the trailing 1-pixel gap under the last line is
        // dropped: with a font height of 9, three lines give 3 * 10 - 1 = 29. Zero lines give 0
        // rather than -1.
        return lines == 0 ? 0 : lines * ctx.lineSpacing() - 1;
    }

    public final int contentWidth(WidgetContext ctx) {
        int width = 0;
        for (int i = 0; i < ctx.lineCount(); i++) {
            width = Math.max(width, ctx.lineAt(i).width(ctx.canvas));
        }
        // The content is as wide as the widest line or the extra content, whichever is larger.
        return Math.max(width, extraWidth(ctx));
    }

    public final int contentHeight(WidgetContext ctx) {
        int height = textHeight(ctx);
        int extra = extraHeight(ctx);
        // A 2-pixel gap is added only when both text and extra content exist: text 29 plus extra
        // 16 gives 47, while text alone stays 29.
        if (height > 0 && extra > 0) {
            height += 2;
        }
        return height + extra;
    }

    public final int boxWidth(WidgetContext ctx) {
        return contentWidth(ctx) + padding(ctx) * 2;
    }

    public final int boxHeight(WidgetContext ctx) {
        return contentHeight(ctx) + padding(ctx) * 2;
    }

    private int padding(WidgetContext ctx) {
        // Padding counts only when a background is drawn, so a widget without a background hugs
        // its content.
        return ctx.config.hasBackground() ? ctx.config.padding : 0;
    }

    // rendering

    public final void draw(WidgetContext ctx, int x, int y) {
        int pad = padding(ctx);
        int width = contentWidth(ctx);
        int height = contentHeight(ctx);
        int textX = x + pad;
        int textY = y + pad;

        if (ctx.config.hasBackground()) {
            // The background color's alpha is scaled by the context alpha, so the box fades
            // together with the text.
            int background = ColorUtil.fade(ctx.config.backgroundArgb(), ctx.alpha);
            Draw.roundedRect(ctx.canvas, x, y, width + pad * 2, height + pad * 2,
                    Math.min(4, pad + 1), background);
        }
        paintBehind(ctx, textX, textY, width, height);

        float alignX = ctx.config.anchor.alignX;
        boolean shadow = ctx.config.textShadow;
        int lineSpacing = ctx.lineSpacing();

        for (int i = 0; i < ctx.lineCount(); i++) {
            WidgetContext.Line line = ctx.lineAt(i);
            int lineWidth = line.width(ctx.canvas);
            // Each line is offset within the content width by the anchor's horizontal alignment:
            // with width 100, a 60-pixel line and alignX 0.5, it starts 20 pixels in. With alignX
            // 0 it is flush left, and with alignX 1 it sits 40 pixels in.
            int cursor = textX + Math.round((width - lineWidth) * alignX);
            int lineY = textY + i * lineSpacing;
            for (int s = 0; s < line.segmentCount(); s++) {
                String text = line.textAt(s);
                ctx.canvas.drawText(text, cursor, lineY, line.colorAt(s), shadow);
                // The cursor advances by each segment's measured width, so differently colored
                // segments sit end to end on one line.
                cursor += ctx.canvas.textWidth(text);
            }
        }

        // Runs after the text so that extra content is drawn over it.
        paint(ctx, textX, textY, width, height);
    }

    // fade animation
    public final float updateFade(boolean shouldShow, float deltaSeconds, boolean animate, float fadeSeconds) {
        visible = shouldShow;
        // Without animation, or with a non-positive duration, the fade jumps straight to fully
        // shown or fully hidden.
        if (!animate || fadeSeconds <= 0.0F) {
            fade = shouldShow ? 1.0F : 0.0F;
            return fade;
        }
        // The step is the frame's share of the fade duration: 0.05 s over a 0.25 s fade moves 0.2
        // per frame, so a full fade takes five frames. The stored value stays linear, and only the
        // returned value is eased.
        float step = deltaSeconds / fadeSeconds;
        fade = MathUtil.clamp(shouldShow ? fade + step : fade - step, 0.0F, 1.0F);
        return MathUtil.easeOut(fade);
    }

    public final void snapFade(float value) {
        // Sets the fade progress directly, clamped to 0..1, without touching the visibility flag.
        fade = MathUtil.clamp(value, 0.0F, 1.0F);
    }

    public final boolean isVisible() {
        return visible;
    }

    // style helpers

    protected static List<WidgetStyle> single(String label, String example) {
        // Gives a widget exactly one style, with the id "default".
        return Collections.singletonList(WidgetStyle.of("default", label, example));
    }

    protected static List<WidgetStyle> styles(WidgetStyle... all) {
        return List.of(all);
    }

    // shared icon primitives

    /** Side of a square icon, in pixels. */
    protected static final int ICON_SIZE = 16;

    /** Pixel width of a run of icons laid out side by side. */
    protected static int iconRowWidth(int cells, int gap) {
        // For 3 icons with a gap of 2, the width is 48 + 4 = 52. Zero or negative counts give 0.
        return cells <= 0 ? 0 : cells * ICON_SIZE + (cells - 1) * gap;
    }

    /** Centers a short caption under an icon. */
    protected static void iconCaption(Canvas canvas, String caption, int x, int y, int color, boolean shadow) {
        int width = canvas.textWidth(caption);
        // The offset uses integer division: a 10-pixel caption starts at x + 3. A caption wider
        // than 16 pixels gets a negative offset and extends to the left of the icon.
        canvas.drawText(caption, x + (ICON_SIZE - width) / 2, y, color, shadow);
    }
}
