/*
 * Shows the durability of the main-hand item as text, with an optional bar and item icon.
 * isAvailable hides the widget when nothing is held. With hideUnbreakable on, it also hides it for
 * items that cannot be damaged. compose builds the text line. extraWidth and extraHeight reserve
 * room for a 4 px bar and a 17 px icon slot, and paint stacks these upward from the bottom edge
 * with the bar lowest. The private showBar check is shared by sizing and painting, so the space
 * reserved and the space drawn agree.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.ItemInfo;
import com.altador.util.ColorUtil;

import java.util.List;

/**
 * Durability of whatever you are holding in the main hand.
 */
public final class HeldItemWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Remaining only", "431"),
            WidgetStyle.of("short", "Remaining / max", "431 / 528"),
            WidgetStyle.of("full", "Name with durability", "Diamond Pickaxe  431/528 (82%)"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showBar", "Show durability bar", true),
            new WidgetOption.BoolOption("showPercent", "Show percentage", false),
            new WidgetOption.BoolOption("showIcon", "Show item icon", false),
            new WidgetOption.BoolOption("colorCode", "Colour by remaining durability", true),
            new WidgetOption.BoolOption("hideUnbreakable", "Hide for items with no durability", true),
            new WidgetOption.IntOption("barWidth", "Bar width", 50, 20, 160, 5).suffix(" px"));

    @Override public String id() { return "held_item"; }
    @Override public String displayName() { return "Held Item Durability"; }
    @Override public WidgetCategory category() { return WidgetCategory.PLAYER; }
    @Override public String description() { return "Durability of whatever is in your main hand."; }

    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        ItemInfo held = snapshot.player.mainHand;
        if (!held.present) return false;
        return held.isDamageable() || !config.getBool("hideUnbreakable", true);
    }

    @Override
    protected void compose(WidgetContext ctx) {
        ItemInfo held = ctx.snapshot.player.mainHand;
        // With nothing held, edit mode shows a fixed sample and normal mode adds no text at all.
        if (!held.present) {
            if (ctx.editMode) {
                ctx.line().add("Diamond Pickaxe  ").add("431/528", 0xFF55E06A);
            }
            return;
        }

        // The fraction is only used for colour on the damageable path below. For example, 431 of
        // 528 gives about 0.816.
        float remaining = held.durabilityFraction();
        int valueColor = ctx.config.getBool("colorCode", true)
                ? ColorUtil.gradeColorInverted(remaining)
                : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        // The name is added before the damageable check, so in "full" style an unbreakable item
        // still shows its name before the dash.
        if (ctx.styleIs("full")) {
            line.add(held.name).add("  ");
        }

        // Items without durability only get this far when hideUnbreakable is off. They get a dash
        // in label colour and no numbers.
        if (!held.isDamageable()) {
            line.add("—", ctx.labelColor());
            return;
        }

        line.add(Integer.toString(held.remainingDurability()), valueColor);

        if (!ctx.styleIs("value")) {
            line.separator(" / ").add(Integer.toString(held.maxDamage));
        }
        // "full" always shows the percentage, and the other styles show it only with showPercent.
        // For example, 0.816 * 100 rounds to "(82%)".
        if (ctx.styleIs("full") || ctx.config.getBool("showPercent", false)) {
            line.add(" (" + Math.round(remaining * 100) + "%)", ctx.labelColor());
        }
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        int w = 0;
        // Bar and icon are stacked vertically, so the extra width is the wider of the two, not
        // their sum.
        if (showBar(ctx)) w = ctx.config.getInt("barWidth", 50);
        if (ctx.config.getBool("showIcon", false)) w = Math.max(w, ICON_SIZE);
        return w;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        // The heights add up because the icon slot sits above the bar: 4 + 17 = 21 px when both
        // are on.
        int h = showBar(ctx) ? 4 : 0;
        if (ctx.config.getBool("showIcon", false)) h += 17;
        return h;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int w, int h) {
        ItemInfo held = ctx.snapshot.player.mainHand;
        // cursorY starts at the bottom edge, and each element moves it up by its own height before
        // drawing.
        int cursorY = y + h;

        if (showBar(ctx)) {
            cursorY -= 4;
            // The configured bar width is capped at the widget width. alignX then shifts the bar
            // within any leftover space.
            int barWidth = Math.min(w, ctx.config.getInt("barWidth", 50));
            int barX = x + Math.round((w - barWidth) * ctx.config.anchor.alignX);
            float remaining = held.isDamageable() ? held.durabilityFraction() : 1f;
            Draw.bar(ctx.canvas, barX, cursorY, barWidth, 4, remaining,
                    ctx.fade(ColorUtil.gradeColorInverted(remaining)),
                    ctx.fade(0xB0101010));
        }

        // The icon slot is reserved whenever showIcon is on, but the icon is drawn only when an
        // item is present, so otherwise the slot stays blank.
        if (ctx.config.getBool("showIcon", false) && held.present) {
            // This 17 px step matches the 17 px added in extraHeight.
            cursorY -= 17;
            int iconX = x + Math.round((w - ICON_SIZE) * ctx.config.anchor.alignX);
            ctx.canvas.drawItem(held.handle, iconX, cursorY);
            ctx.canvas.drawItemDecorations(held.handle, iconX, cursorY);
        }
    }

    /**
     * A bar needs both the option and a damageable item. extraWidth, extraHeight and paint all use
     * this one check, so reserved and painted space match.
     */
    private boolean showBar(WidgetContext ctx) {
        return ctx.config.getBool("showBar", true) && ctx.snapshot.player.mainHand.isDamageable();
    }
}
