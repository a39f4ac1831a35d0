/*
 * Displays the number of players online against the server's slot limit, and is offered only on
 * multiplayer servers. compose uses the sample 38 of 100 in edit mode outside multiplayer,
 * computes a fill fraction for the near-full highlight and builds one line whose shape depends on
 * the style. extraWidth and extraHeight reserve a 60 by 3 px strip. paint fills that strip as a
 * bar, reading the live server counts itself rather than sharing the values compose used.
 */
package com.altador.widgets.server;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.ServerInfo;

import java.util.List;

public final class PlayerCountWidget extends Widget {

    /**
     * Full adds a Players label and value shows the count alone. Short and full also add the
     * maximum when showMax is on.
     */
    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Count only", "38"),
            WidgetStyle.of("short", "Online / maximum", "38 / 100"),
            WidgetStyle.of("full", "Labelled", "Players: 38 / 100"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showMax", "Show the slot limit", true),
            new WidgetOption.BoolOption("showBar", "Show a fill bar", false),
            new WidgetOption.BoolOption("warnWhenFull", "Highlight when nearly full", false));

    @Override
    public String id() {
        return "player_count";
    }

    @Override
    public String displayName() {
        return "Player Count";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.SERVER;
    }

    @Override
    public String description() {
        return "Players online out of the server's maximum.";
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
        // Availability depends only on the multiplayer flag, and the config is not consulted.
        return snapshot.server.multiplayer;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        ServerInfo server = ctx.snapshot.server;
        int online = ctx.editMode && !server.multiplayer ? 38 : server.onlinePlayers;
        int max = ctx.editMode && !server.multiplayer ? 100 : server.maxPlayers;
        // The fraction stays 0 when max is zero or negative, which avoids dividing by zero, and it
        // is capped at 1 if online exceeds max.
        float fraction = max <= 0 ? 0f : Math.min(1f, online / (float) max);
        // The highlight triggers strictly above 90%: 91 of 100 gives 0.91 and switches to the
        // fixed warning color, while 90 of 100 gives exactly 0.9 and keeps the normal text color.
        int valueColor = ctx.config.getBool("warnWhenFull", false) && fraction > 0.9f
                ? 0xFFE0C755 : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Players");
        }
        line.add(Integer.toString(online), valueColor);
        // A non-positive max is never shown, so a server that reports no limit displays just the
        // count.
        if (!ctx.styleIs("value") && ctx.config.getBool("showMax", true) && max > 0) {
            line.separator(" / ").add(Integer.toString(max));
        }
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        return ctx.config.getBool("showBar", false) ? 60 : 0;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        return ctx.config.getBool("showBar", false) ? 3 : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        if (!ctx.config.getBool("showBar", false)) {
            return;
        }
        ServerInfo server = ctx.snapshot.server;
        // Reads the live counts only, so the edit-mode 38 of 100 sample never reaches the bar. It
        // applies the same zero guard and cap of 1 as compose.
        float fraction = server.maxPlayers <= 0 ? 0f
                : Math.min(1f, server.onlinePlayers / (float) server.maxPlayers);
        int barWidth = Math.min(width, 60);
        // The anchor's alignX distributes the space left beside the capped bar. The bar sits in
        // the bottom 3 px reserved by extraHeight and is drawn in the configured text color.
        int barX = x + Math.round((width - barWidth) * ctx.config.anchor.alignX);
        Draw.bar(ctx.canvas, barX, y + height - 3, barWidth, 3, fraction,
                ctx.fade(ctx.config.textColor), ctx.fade(0xB0101010));
    }
}
