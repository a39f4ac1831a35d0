/*
 * Lists active status effects, drawing everything in paint, while compose adds nothing.
 * visibleCount, longestText and paint each walk snapshot.effects in the same order, with the same
 * isShown filter and maxEffects cap, so sizing and drawing cover the same effects. In the "icons"
 * style with icons on, the effects form one horizontal row of icons. Otherwise each effect gets
 * its own row, and text colour comes from colorFor. isAvailable hides the widget when no effect
 * passes the filter.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.Canvas;
import com.altador.platform.data.EffectInfo;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.ColorUtil;
import com.altador.util.TextUtil;

import java.util.List;
import java.util.Locale;

/**
 * Active status effects with level and time remaining.
 */
public final class PotionEffectsWidget extends Widget {

    /**
     * This is the pitch between effect rows. In the horizontal icon row it is also the pitch
     * between icons.
     */
    private static final int ROW_HEIGHT = 19;
    /**
     * This is the space between an icon and its text. It is also taken off the total height for
     * the trailing gap after the last row.
     */
    private static final int ICON_GAP = 3;
    /** Below this many ticks the row is flashed. */
    private static final int EXPIRY_TICKS = 200;

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("icons", "Icons only", "[▲][▼][◆]"),
            WidgetStyle.of("compact", "Icon and duration", "[▲] 2:14"),
            WidgetStyle.of("full", "Icon, name, level and duration", "[▲] Speed II  2:14"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showIcons", "Show effect icons", true),
            new WidgetOption.BoolOption("hideAmbient", "Hide beacon / conduit effects", false)
                    .describe("Ambient effects are the ones a beacon or conduit keeps topping up."),
            new WidgetOption.BoolOption("colorByType", "Tint harmful effects red", true),
            new WidgetOption.BoolOption("flashOnExpiry", "Flash under 10 seconds", true),
            new WidgetOption.IntOption("maxEffects", "Maximum shown", 8, 1, 16, 1));

    @Override public String id() { return "potion_effects"; }
    @Override public String displayName() { return "Potion Effects"; }
    @Override public WidgetCategory category() { return WidgetCategory.PLAYER; }
    @Override public String description() { return "Active effects with amplifier and time remaining."; }

    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // Hidden in ambient-only cases too: if hideAmbient is on and every effect is ambient, the
        // count is 0.
        return visibleCount(snapshot, config) > 0;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        // Everything is drawn in paint.
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        int count = visibleCount(ctx.snapshot, ctx.config);
        // With nothing to show, edit mode still reserves 90 px for the placeholder line that paint
        // draws.
        if (count == 0) return ctx.editMode ? 90 : 0;

        boolean icons = ctx.config.getBool("showIcons", true);
        if (ctx.styleIs("icons")) {
            // With icons on, the "icons" style is as wide as the icon row. With icons off, it
            // falls back to the widest text line.
            return icons ? iconRowWidth(count, ICON_GAP) : longestText(ctx, count);
        }
        int text = longestText(ctx, count);
        // The other styles put an icon column before the text, so ROW_HEIGHT is added to the
        // widest text.
        return icons ? ROW_HEIGHT + text : text;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        int count = visibleCount(ctx.snapshot, ctx.config);
        if (count == 0) return ctx.editMode ? ROW_HEIGHT : 0;

        if (ctx.styleIs("icons")) {
            // The "icons" style is one icon high when icons are shown. Without icons it is one
            // text line per effect.
            return ctx.config.getBool("showIcons", true) ? ICON_SIZE : count * ctx.lineSpacing();
        }
        // The stacked rows drop the trailing gap: three effects give 3 * 19 - 3 = 54 px.
        return count * ROW_HEIGHT - ICON_GAP;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int w, int h) {
        int shown = 0;
        int limit = ctx.config.getInt("maxEffects", 8);
        boolean icons = ctx.config.getBool("showIcons", true);
        boolean iconsOnly = ctx.styleIs("icons");
        Canvas canvas = ctx.canvas;

        // This loop must keep the same filter and cap as visibleCount, or the effects drawn would
        // not fit the space sized for them.
        for (int i = 0; i < ctx.snapshot.effectCount() && shown < limit; i++) {
            EffectInfo effect = ctx.snapshot.effects.get(i);
            if (!isShown(effect, ctx.config)) continue;

            // In the horizontal icon row the x position advances per effect, so the third shown
            // icon sits at x + 38. In every other layout the rows advance down y.
            int rowX = iconsOnly && icons ? x + shown * ROW_HEIGHT : x;
            int rowY = iconsOnly && icons ? y : y + shown * ROW_HEIGHT;

            if (icons) drawIcon(ctx, effect, rowX, rowY);

            // Text is skipped only in the "icons" style with icons on. "icons" with icons off
            // still draws text, so the effect is not lost.
            if (!iconsOnly || !icons) {
                int textX = icons ? rowX + ICON_SIZE + ICON_GAP : rowX;
                int color = colorFor(ctx, effect);
                // The 4 px offset lines the text up with the middle of the 16 px icon; the icons
                // style without icons falls back to one text line per effect.
                int textY = iconsOnly ? y + shown * ctx.lineSpacing() : rowY + 4;
                canvas.drawText(rowText(ctx, effect), textX, textY,
                        ctx.fade(color), ctx.config.textShadow);
            }
            shown++;
        }

        // The placeholder shows the editor where the list would appear when no effect is active.
        if (shown == 0 && ctx.editMode) {
            canvas.drawText("[+] Speed II  2:14", x, y + 4, ctx.fade(ctx.textColor()),
                    ctx.config.textShadow);
        }
    }

    /**
     * If the effect has a sprite, that is drawn. Otherwise this builds a rounded square in the
     * effect's colour, forced opaque, with a faint white outline and the first letter of the name
     * in a contrasting colour.
     */
    private void drawIcon(WidgetContext ctx, EffectInfo effect, int x, int y) {
        if (effect.icon != null) {
            ctx.canvas.drawSprite(effect.icon, x, y, ICON_SIZE, ICON_SIZE);
        } else {
            int tint = ColorUtil.withAlpha(effect.color, 0xFF);
            Draw.roundedRect(ctx.canvas, x, y, ICON_SIZE, ICON_SIZE, 3, ctx.fade(tint));
            Draw.roundedOutline(ctx.canvas, x, y, ICON_SIZE, ICON_SIZE, 3,
                    ctx.fade(ColorUtil.withAlpha(0xFFFFFF, 60)));

            // An empty name would make substring fail, so it gets "?" instead.
            String initial = effect.name.isEmpty() ? "?" : effect.name.substring(0, 1).toUpperCase(Locale.ROOT);
            // These offsets centre the letter in the ICON_SIZE square, with a 1 px nudge down.
            int tx = x + (ICON_SIZE - ctx.canvas.textWidth(initial)) / 2;
            int ty = y + (ICON_SIZE - ctx.canvas.fontHeight()) / 2 + 1;
            ctx.canvas.drawText(initial, tx, ty, ctx.fade(ColorUtil.contrastingText(tint)), false);
        }
    }

    private String rowText(WidgetContext ctx, EffectInfo effect) {
        // Infinite effects show "∞" instead of a time. "compact" returns the duration alone. Level
        // 1 shows the bare name, and higher levels add a numeral, as in "Speed II  2:14".
        String duration = effect.infinite ? "∞" : TextUtil.ticksToDuration(effect.durationTicks);
        if (ctx.styleIs("compact")) return duration;
        String name = effect.level > 1 ? effect.name + " " + TextUtil.roman(effect.level) : effect.name;
        return name + "  " + duration;
    }

    private int colorFor(WidgetContext ctx, EffectInfo effect) {
        // An effect counts as expiring only if it is finite, under EXPIRY_TICKS and flashOnExpiry
        // is on.
        boolean expiring = !effect.infinite && effect.durationTicks < EXPIRY_TICKS
                && ctx.config.getBool("flashOnExpiry", true);
        if (expiring) {
            // Two-step flash.
            long tick = System.currentTimeMillis() / 400;
            if (tick % 2 == 0) return 0xFFE05555;
        }
        // Harmful effects are blended 55 % of the way from the text colour towards red, not turned
        // fully red.
        if (ctx.config.getBool("colorByType", true) && !effect.beneficial) {
            return ColorUtil.lerp(ctx.textColor(), 0xFFE05555, 0.55f);
        }
        return ctx.textColor();
    }

    /**
     * This measures the widest row text over the same filtered and capped effects that paint
     * draws, using the same rowText strings.
     */
    private int longestText(WidgetContext ctx, int count) {
        int widest = 0;
        int shown = 0;
        int limit = ctx.config.getInt("maxEffects", 8);
        for (int i = 0; i < ctx.snapshot.effectCount() && shown < limit; i++) {
            EffectInfo effect = ctx.snapshot.effects.get(i);
            if (!isShown(effect, ctx.config)) continue;
            widest = Math.max(widest, ctx.canvas.textWidth(rowText(ctx, effect)));
            shown++;
        }
        return widest;
    }

    private static boolean isShown(EffectInfo effect, WidgetConfig config) {
        // Effects that are not ambient are always shown. Ambient ones are dropped only when
        // hideAmbient is on.
        return !effect.ambient || !config.getBool("hideAmbient", false);
    }

    /**
     * The count is capped at maxEffects: twelve shown effects with the default limit give 8.
     */
    private static int visibleCount(GameSnapshot snapshot, WidgetConfig config) {
        int limit = config.getInt("maxEffects", 8);
        int count = 0;
        for (int i = 0; i < snapshot.effectCount() && count < limit; i++) {
            if (isShown(snapshot.effects.get(i), config)) count++;
        }
        return count;
    }
}
