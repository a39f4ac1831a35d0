/*
 * Draws the armour pieces, and optionally the held item, as item icons instead of a text line.
 * compose adds nothing to the line model. extraWidth, extraHeight and paint each call collect to
 * rebuild the same piece list from the snapshot and config, then size or draw from it. That list
 * is the shared scratch buffer, so it holds only until the next collect call. The "full" style
 * draws one row per piece with name and durability. The other styles lay icons in a row or column,
 * and "percent" adds a durability caption to each. Pieces below 10% durability can flash an
 * outline on a clock-driven blink.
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
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.ItemInfo;
import com.altador.platform.data.PlayerInfo;
import com.altador.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The equipped armour pieces, and optionally the held item, as item icons,
 * each with an optional durability figure.  Empty slots can be skipped, so
 * the widget shrinks to what it needs to show.
 */
public final class ArmorStatusWidget extends Widget {

    /** Gap between icons. */
    private static final int SPACING = 2;
    /**
     * Per-piece step in paint, used vertically for rows and horizontally for icons in the row
     * layout. extraHeight subtracts SPACING from the total, so there is no trailing gap after the
     * last row.
     */
    private static final int ROW_HEIGHT = 18;

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("icons", "Icons only", "[H][C][L][B]"),
            WidgetStyle.of("percent", "Icons with percentage", "[H] 84%  [C] 61%"),
            WidgetStyle.of("full", "One row per piece with counts", "[C] Diamond Chestplate  431/528")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("includeHeldItem", "Include held item", true),
            new WidgetOption.BoolOption("hideEmptySlots", "Hide empty slots", true)
                    .describe("Off keeps the row a fixed width so it does not jump about."),
            new WidgetOption.BoolOption("vertical", "Stack vertically", false)
                    .describe("Ignored in the detailed style, which is always one row per piece."),
            new WidgetOption.BoolOption("warnOnLowDurability", "Flash below 10%", true)
    );

    @Override
    public String id() {
        return "armor";
    }

    @Override
    public String displayName() {
        return "Armor Status";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.PLAYER;
    }

    @Override
    public String description() {
        return "Equipped armour pieces with durability bars.";
    }

    @Override
    public List<WidgetStyle> styles() {
        return STYLES;
    }

    @Override
    public List<WidgetOption> options() {
        return OPTIONS;
    }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // Counts only pieces that are present, whatever hideEmptySlots says. With every slot empty
        // the widget is unavailable, even though collect would return the empty placeholders when
        // that option is off.
        return countPieces(snapshot.player, config) > 0;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        // Both measurement and painting read the snapshot directly, so nothing
        // is appended to the line model here.
    }

    /**
     * Width depends on the layout. "full" uses its widest row. A vertical column is one icon wide,
     * plus a caption in "percent". A horizontal row is sized by iconRowWidth for the collected
     * count.
     */
    @Override
    protected int extraWidth(WidgetContext ctx) {
        List<ItemInfo> pieces = collect(ctx);
        if (pieces.isEmpty()) {
            return 0;
        }

        if (ctx.styleIs("full")) {
            int widest = 0;
            for (ItemInfo piece : pieces) {
                // A row is the icon, a 3 px gap and its label, and the longest label sets the
                // width for all rows.
                widest = Math.max(widest, ICON_SIZE + 3 + ctx.canvas.textWidth(rowLabel(piece)));
            }
            return widest;
        }

        boolean vertical = ctx.config.getBool("vertical", false);
        if (vertical) {
            // The caption room is the width of "100%" rather than the width of the current
            // captions.
            return ctx.styleIs("percent") ? ICON_SIZE + 3 + ctx.canvas.textWidth("100%") : ICON_SIZE;
        }

        return iconRowWidth(pieces.size(), SPACING);
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        List<ItemInfo> pieces = collect(ctx);
        if (pieces.isEmpty()) {
            return 0;
        }
        if (ctx.styleIs("full")) {
            // n rows of ROW_HEIGHT, less the trailing SPACING: four pieces give 4 * 18 - 2 = 70.
            return pieces.size() * ROW_HEIGHT - SPACING;
        }
        if (ctx.config.getBool("vertical", false)) {
            return pieces.size() * ROW_HEIGHT - SPACING;
        }
        // In the horizontal row, "percent" adds 1 px and one line of text under the icons for the
        // captions.
        return ctx.styleIs("percent") ? ICON_SIZE + 1 + ctx.canvas.fontHeight() : ICON_SIZE;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        List<ItemInfo> pieces = collect(ctx);
        if (pieces.isEmpty()) {
            return;
        }

        Canvas canvas = ctx.canvas;
        boolean shadow = ctx.config.textShadow;
        boolean warn = ctx.config.getBool("warnOnLowDurability", true);

        if (ctx.styleIs("full")) {
            for (int i = 0; i < pieces.size(); i++) {
                ItemInfo piece = pieces.get(i);
                // Rows are placed from the top of the area at fixed ROW_HEIGHT steps, in the order
                // collect returned them.
                int rowY = y + i * ROW_HEIGHT;
                drawIcon(ctx, piece, x, rowY, warn);
                String label = rowLabel(piece);
                // The label sits 3 px right of the icon and 4 px down. Its colour comes from
                // labelColorFor, with the fade applied.
                canvas.drawText(label, x + ICON_SIZE + 3, rowY + 4,
                        ctx.fade(labelColorFor(ctx, piece, warn)), shadow);
            }
            return;
        }

        boolean vertical = ctx.config.getBool("vertical", false);
        boolean percent = ctx.styleIs("percent");

        for (int i = 0; i < pieces.size(); i++) {
            ItemInfo piece = pieces.get(i);
            // A vertical layout stacks icons at the same x; a horizontal one advances x by
            // ROW_HEIGHT per piece.
            int iconX = vertical ? x : x + i * ROW_HEIGHT;
            int iconY = vertical ? y + i * ROW_HEIGHT : y;

            drawIcon(ctx, piece, iconX, iconY, warn);

            if (percent) {
                // The durability fraction is rounded to a whole percent, so 0.843 shows as "84%".
                // Items that take no damage get a dash.
                String text = piece.isDamageable()
                        ? Math.round(piece.durabilityFraction() * 100f) + "%"
                        : "—";
                int color = ctx.fade(labelColorFor(ctx, piece, warn));
                // A vertical caption goes to the right of its icon, as in the detailed rows. A
                // horizontal caption goes under the icon through iconCaption.
                if (vertical) {
                    canvas.drawText(text, iconX + ICON_SIZE + 3, iconY + 4, color, shadow);
                } else {
                    iconCaption(canvas, text, iconX, iconY + ICON_SIZE + 1, color, shadow);
                }
            }
        }
    }

    /**
     * Draws the item and its decorations first, so the warning outline is painted over them.
     */
    private void drawIcon(WidgetContext ctx, ItemInfo piece, int x, int y, boolean warn) {
        ctx.canvas.drawItem(piece.handle, x, y);
        ctx.canvas.drawItemDecorations(piece.handle, x, y);

        // A piece about to break flashes around the icon; the blink is derived
        // from the clock, and the global fade applies on top.
        if (warn && piece.isDamageable() && piece.durabilityFraction() < 0.10f && pulse()) {
            int glow = ColorUtil.withAlpha(0xFFE05555, 200);
            // The outline starts 1 px outside the icon on each side and spans 18 px square.
            Draw.outline(ctx.canvas, x - 1, y - 1, 18, 18, ctx.fade(glow));
        }
    }

    /**
     * Flips every 350 ms, from the wall clock divided into 350 ms steps: on for even steps and off
     * for odd ones, a 700 ms cycle. All pieces drawn in the same frame flash together.
     */
    private static boolean pulse() {
        return (System.currentTimeMillis() / 350L) % 2L == 0L;
    }

    /**
     * Damageable pieces show name, two spaces and remaining/maximum, for example "Diamond
     * Chestplate  431/528". Other items show the name alone.
     */
    private static String rowLabel(ItemInfo piece) {
        if (!piece.isDamageable()) {
            return piece.name;
        }
        return piece.name + "  " + piece.remainingDurability() + "/" + piece.maxDamage;
    }

    /**
     * warnOnLowDurability also controls the colour. When it is on, a damageable piece is graded by
     * its durability fraction with the inverted scale, so a full piece grades as good. When it is
     * off, the plain text colour is used. Items that take no damage always use the label colour.
     */
    private static int labelColorFor(WidgetContext ctx, ItemInfo piece, boolean warn) {
        if (!piece.isDamageable()) {
            return ctx.labelColor();
        }
        return warn
                ? ColorUtil.gradeColorInverted(piece.durabilityFraction())
                : ctx.textColor();
    }

    /** Reused buffer for the pieces that should appear. */
    private final List<ItemInfo> scratch = new ArrayList<>(5);

    /**
     * Adds the armour slots in snapshot order, then the held item last. Empty slots are kept only
     * when hideEmptySlots is off. The returned list is the scratch field itself, cleared on each
     * call.
     */
    private List<ItemInfo> collect(WidgetContext ctx) {
        scratch.clear();
        PlayerInfo player = ctx.snapshot.player;
        boolean hideEmpty = ctx.config.getBool("hideEmptySlots", true);

        for (ItemInfo piece : player.armor) {
            if (piece.present || !hideEmpty) {
                scratch.add(piece);
            }
        }
        if (ctx.config.getBool("includeHeldItem", true)
                && (player.mainHand.present || !hideEmpty)) {
            scratch.add(player.mainHand);
        }
        return scratch;
    }

    /**
     * Unlike collect, this counts only items that are present, so hideEmptySlots has no effect on
     * availability.
     */
    private static int countPieces(PlayerInfo player, WidgetConfig config) {
        int count = 0;
        for (ItemInfo piece : player.armor) {
            if (piece.present) {
                count++;
            }
        }
        if (config.getBool("includeHeldItem", true) && player.mainHand.present) {
            count++;
        }
        return count;
    }
}
