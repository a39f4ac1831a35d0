/*
 * Counts how many of one configured item the player carries and shows the number, optionally with
 * the item's name or icon. trackedId and count are shared state: isAvailable reloads the id from
 * config, onSlowTick recounts it, and compose recounts at once when the configured id changes.
 * Between those calls the shown number is the cached count. The icon handle is fetched only on
 * such a change and drawn by paint over a run of spaces that compose leaves on the line.
 */
package com.altador.widgets.misc;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.Platform;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.TextUtil;

import java.util.List;

/** How many of one item you are carrying. Arrows, totems, ender pearls, whatever. */
public final class ItemCounterWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Count only", "64"),
        WidgetStyle.of("short", "Icon and count", "[\u25ba] 64"),
        WidgetStyle.of("full", "Name and count", "Arrow: 64"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.ItemOption("itemId", "Item to track", "minecraft:arrow"),
        new WidgetOption.BoolOption("showIcon", "Show the item icon", true),
        new WidgetOption.BoolOption("showStacks", "Show as stacks", false)
            .describe("Displays 2x64 + 13 instead of 141."),
        new WidgetOption.IntOption("warnBelow", "Warn below", 0, 0, 512, 1)
            .describe("Turns the count amber when you drop under this. 0 disables it."),
        new WidgetOption.BoolOption("hideWhenZero", "Hide when you have none", false));

    private String trackedId = "";
    /**
     * Last known number of the tracked item, refreshed only on slow ticks or an id change.
     */
    private int count;

    @Override public String id() { return "item_counter"; }
    @Override public String displayName() { return "Item Counter"; }
    @Override public WidgetCategory category() { return WidgetCategory.MISC; }
    @Override public String description() { return "Tracks how many of one item you are carrying."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        trackedId = config.getString("itemId", "minecraft:arrow").trim();
        // Uses the count from the last refresh, so hideWhenZero reacts only after the next slow
        // tick or id change.
        return !config.getBool("hideWhenZero", false) || count > 0;
    }

    @Override
    public void onSlowTick(GameSnapshot snapshot) {
        // Outside a game, or with no item id, the count is reset to zero instead of asking the
        // platform.
        if (trackedId.isEmpty() || !snapshot.inGame) {
            count = 0;
        } else {
            count = Platform.get().countItem(trackedId);
        }
    }

    /** Cached separately so we are not asking for a render item handle every frame. */
    private String cachedIconId = "";
    private Object iconHandle;

    @Override
    protected void compose(WidgetContext ctx) {
        String id = ctx.config.getString("itemId", "minecraft:arrow").trim();
        if (!id.equals(cachedIconId)) {
            cachedIconId = id;
            trackedId = id;
            iconHandle = Platform.isReady() ? Platform.get().itemHandle(id) : null;
            count = Platform.isReady() && ctx.snapshot.inGame ? Platform.get().countItem(id) : 0;
        }
        // In edit mode an empty count is shown as 64 so the layout can be previewed.
        int shown = ctx.editMode && count == 0 ? 64 : count;

        int warnBelow = ctx.config.getInt("warnBelow", 0);
        // A warnBelow of 0 disables the colour change; with warnBelow 16, a count of 10 gets the
        // second colour and a count of 0 the first.
        int valueColor = warnBelow > 0 && shown < warnBelow
            ? (shown == 0 ? 0xFFE05555 : 0xFFE0C755)
            : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label(displayNameFor(id));
        } else if (ctx.styleIs("short") && showIcon(ctx)) {
            // Leave room for the icon in front of the number.
            line.add(iconSpacer(ctx), ctx.labelColor());
        }
        line.add(formatCount(shown, ctx.config.getBool("showStacks", false)), valueColor);
    }

    private static String formatCount(int count, boolean asStacks) {
        // Counts under 64 stay plain: 141 gives 2x64 + 13, 128 gives 2x64 and 63 gives 63.
        if (!asStacks || count < 64) {
            return Integer.toString(count);
        }
        int stacks = count / 64;
        int remainder = count % 64;
        return remainder == 0 ? stacks + "x64" : stacks + "x64 + " + remainder;
    }

    private String displayNameFor(String id) {
        if (Platform.isReady()) {
            String name = Platform.get().itemDisplayName(id);
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        // Falls back to TextUtil.prettifyId when the platform is not ready or returns no name.
        return TextUtil.prettifyId(id);
    }

    private static String iconSpacer(WidgetContext ctx) {
        int spaceWidth = Math.max(1, ctx.canvas.textWidth(" "));
        StringBuilder out = new StringBuilder();
        // Enough spaces to span 18 px plus one more: with 4 px spaces that is 18 / 4 + 1 = 5
        // spaces, or 20 px; the floor of 1 on spaceWidth keeps the division defined.
        for (int i = 0; i < 18 / spaceWidth + 1; i++) {
            out.append(' ');
        }
        return out.toString();
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        // The short style with an icon grows by however much ICON_SIZE exceeds the font height.
        return ctx.styleIs("short") && showIcon(ctx)
            ? Math.max(0, ICON_SIZE - ctx.canvas.fontHeight())
            : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        if (!ctx.styleIs("short") || !showIcon(ctx) || iconHandle == null) {
            return;
        }
        // The icon is placed where the first line's text starts under the same alignment, landing
        // on the leading spaces.
        int iconX = x + Math.round((width - contentTextWidth(ctx)) * ctx.config.anchor.alignX);
        ctx.canvas.drawItem(iconHandle, iconX, y);
    }

    private int contentTextWidth(WidgetContext ctx) {
        return ctx.lineCount() == 0 ? 0 : ctx.lineAt(0).width(ctx.canvas);
    }

    private static boolean showIcon(WidgetContext ctx) {
        return ctx.config.getBool("showIcon", true);
    }
}
