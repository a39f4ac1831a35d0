/*
 * Shows a warning line, and optionally a fill bar, when the player's free inventory slots drop
 * under a configured threshold. isAvailable and compose apply the same strict less-than test, so
 * when alwaysShow keeps the widget up the colour still follows the threshold. The bar's space is
 * reserved by extraWidth and extraHeight and drawn by paint, each only when showBar is on.
 */
package com.altador.widgets.misc;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Anchor;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.PlayerInfo;
import com.altador.util.ColorUtil;

import java.util.List;

/**
 * Warns when the inventory is nearly full.
 */
public final class InventoryAlertWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Free slots only", "3 free"),
        WidgetStyle.of("short", "Warning text", "Inventory almost full"),
        WidgetStyle.of("full", "Warning with counts", "Inventory almost full \u2014 3 of 36 slots free"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.IntOption("warnBelowFreeSlots", "Warn with fewer free slots than", 5, 1, 36, 1)
            .suffix(" slots"),
        new WidgetOption.BoolOption("alwaysShow", "Always show, not just when warning", false),
        new WidgetOption.BoolOption("flash", "Flash the warning", true),
        new WidgetOption.BoolOption("showBar", "Show a fill bar", false));

    @Override public String id() { return "inventory_alert"; }
    @Override public String displayName() { return "Inventory Alerts"; }
    @Override public WidgetCategory category() { return WidgetCategory.MISC; }
    @Override public String description() { return "Warns you before your inventory runs out of room."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }
    @Override public Anchor defaultAnchor() { return Anchor.BOTTOM_CENTER; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        if (config.getBool("alwaysShow", false)) {
            return true;
        }
        // The test is strict: with the default threshold of 5, four free slots warn and five do
        // not.
        return snapshot.player.emptyInventorySlots() < config.getInt("warnBelowFreeSlots", 5);
    }

    @Override
    protected void compose(WidgetContext ctx) {
        PlayerInfo player = ctx.snapshot.player;
        int free = player.emptyInventorySlots();
        int total = player.totalInventorySlots;
        boolean warning = free < ctx.config.getInt("warnBelowFreeSlots", 5);

        int color = ctx.textColor();
        if (warning) {
            // Dividing the clock by 450 and taking the parity switches the colour every 450 ms;
            // with flash off, flashOn stays true and the warning colour is steady, and a
            // completely full inventory gets its own colour.
            boolean flashOn = !ctx.config.getBool("flash", true)
                || System.currentTimeMillis() / 450L % 2L == 0L;
            color = flashOn
                ? (free == 0 ? 0xFFE05555 : 0xFFE0C755)
                : ctx.labelColor();
        }

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("value")) {
            line.add(free + " free", color);
            return;
        }
        // Outside the value style the wording changes only at zero free slots.
        line.add(free == 0 ? "Inventory full" : "Inventory almost full", color);
        if (ctx.styleIs("full")) {
            line.separator(" \u2014 ").add(free + " of " + total + " slots free");
        }
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        return ctx.config.getBool("showBar", false) ? 80 : 0;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        return ctx.config.getBool("showBar", false) ? 4 : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        if (!ctx.config.getBool("showBar", false)) {
            return;
        }
        float fill = ctx.snapshot.player.inventoryFullFraction();
        // The bar is at most 80 px wide and is aligned inside the box by the anchor's alignX,
        // using the space extraWidth reserved.
        int barWidth = Math.min(width, 80);
        int barX = x + Math.round((width - barWidth) * ctx.config.anchor.alignX);
        // It occupies the bottom 4 px that extraHeight adds, filled by the inventory fraction and
        // coloured by ColorUtil.gradeColor of that fraction.
        Draw.bar(ctx.canvas, barX, y + height - 4, barWidth, 4, fill,
            ctx.fade(ColorUtil.gradeColor(fill)),
            ctx.fade(0xB0101010));
    }
}
