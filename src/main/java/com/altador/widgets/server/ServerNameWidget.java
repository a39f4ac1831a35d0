/*
 * Shows the server's list name, with the address as an optional fallback, and its MOTD; it is
 * offered only in multiplayer and only when a name can be resolved. resolveName supplies the name
 * both to isAvailable and to compose, so the fallbackToAddress option decides visibility as well
 * as content. compose writes the name on the first line. It then adds the MOTD, flattened to plain
 * single-line text, either after a dash on that line or on a line of its own, depending on the
 * style and options.
 */
package com.altador.widgets.server;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.ServerInfo;
import com.altador.util.TextUtil;

import java.util.List;

/**
 * The server's name from the multiplayer list, and its MOTD.
 */
public final class ServerNameWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Name only", "Example Network"),
            WidgetStyle.of("short", "Name and first MOTD line", "Example Network — Season 4!"),
            WidgetStyle.of("full", "Labelled with full MOTD",
                    "Server: Example Network\nSeason 4 is live!"));

    /**
     * maxLength limits the name and the MOTD separately. fallbackToAddress is read through
     * resolveName by both isAvailable and compose.
     */
    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showMotd", "Show the MOTD", false),
            new WidgetOption.BoolOption("motdOnSecondLine", "Put the MOTD on its own line", true),
            new WidgetOption.IntOption("maxLength", "Maximum length per line", 34, 10, 80, 2)
                    .suffix(" chars"),
            new WidgetOption.BoolOption("fallbackToAddress", "Fall back to the address", true)
                    .describe("Servers joined by direct connect often have no display name."));

    @Override
    public String id() {
        return "server_name";
    }

    @Override
    public String displayName() {
        return "Server Name / MOTD";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.SERVER;
    }

    @Override
    public String description() {
        return "The server's name from your list, and optionally its MOTD.";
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
        // Because resolveName honours fallbackToAddress, turning that option off hides the widget
        // on servers with no list name.
        if (!snapshot.server.multiplayer) {
            return false;
        }
        // No name and no address to fall back on means there is nothing to show.
        return !resolveName(snapshot.server, config).isEmpty();
    }

    @Override
    protected void compose(WidgetContext ctx) {
        ServerInfo server = ctx.snapshot.server;
        int maxLength = ctx.config.getInt("maxLength", 34);

        String name = resolveName(server, ctx.config);
        // Only edit mode replaces an empty name with the sample. Outside edit mode an empty name
        // is added as empty text.
        if (name.isEmpty() && ctx.editMode) {
            name = "Example Network";
        }

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Server");
        }
        line.add(TextUtil.truncate(name, maxLength));

        // The MOTD is always shown for the full and short styles, so showMotd only matters for the
        // value style.
        boolean showMotd = ctx.styleIs("full") || ctx.config.getBool("showMotd", false)
                || ctx.styleIs("short");
        if (!showMotd) {
            return;
        }

        // Flatten the MOTD to a single line of plain text.
        String motd = TextUtil.stripFormatting(server.motd).replace('\n', ' ').trim();
        // Formatting is stripped, newlines become spaces and the result is trimmed. A MOTD made
        // only of formatting or whitespace therefore counts as empty and is skipped outside edit
        // mode.
        if (motd.isEmpty() && ctx.editMode) {
            motd = "Season 4 is live!";
        }
        if (motd.isEmpty()) {
            return;
        }
        // The MOTD is truncated on its own, using the same per-line limit as the name.
        motd = TextUtil.truncate(motd, maxLength);

        // Short always joins the MOTD to the name line after " — ". Full, and value when showMotd
        // is on, honour motdOnSecondLine.
        if (ctx.config.getBool("motdOnSecondLine", true) && !ctx.styleIs("short")) {
            ctx.line().add(motd, ctx.labelColor());
        } else {
            line.separator(" — ").add(motd, ctx.labelColor());
        }
    }

    private static String resolveName(ServerInfo server, WidgetConfig config) {
        // The list name is stripped of formatting, while the address fallback is returned as it
        // is. The result is "" when there is no name and the fallback is off.
        if (!server.name.isEmpty()) {
            return TextUtil.stripFormatting(server.name);
        }
        return config.getBool("fallbackToAddress", true) ? server.address : "";
    }
}
