/*
 * Shows the server address, optionally cut to the host only and masked for privacy, and is offered
 * only on multiplayer servers with a known address. compose first picks the address or a fallback
 * and strips the port for the value style. It then passes the result through applyPrivacy and
 * finally truncates it to the configured length before placing it on a single line.
 */
package com.altador.widgets.server;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.TextUtil;

import java.util.List;

/**
 * The server address, with a privacy option to hide part or all of it.
 */
public final class ServerIpWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Address only", "play.example.net"),
            WidgetStyle.of("short", "With port", "play.example.net:25565"),
            WidgetStyle.of("full", "Labelled", "Server: play.example.net:25565"));

    /**
     * applyPrivacy matches the choice values show, domain and censor, and any other stored value
     * leaves the address unchanged.
     */
    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.ChoiceOption("privacy", "Privacy", "show",
                    "show", "Show in full",
                    "domain", "Hide the subdomain",
                    "censor", "Replace with asterisks")
                    .describe("What to show while streaming or taking screenshots."),
            new WidgetOption.IntOption("maxLength", "Maximum length", 32, 8, 64, 2)
                    .suffix(" chars"));

    @Override
    public String id() {
        return "server_ip";
    }

    @Override
    public String displayName() {
        return "Server IP";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.SERVER;
    }

    @Override
    public String description() {
        return "Address of the server you are on, with an option to hide it.";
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
        // The widget is hidden outside multiplayer and whenever the snapshot's address is empty.
        return snapshot.server.multiplayer && !snapshot.server.address.isEmpty();
    }

    @Override
    protected void compose(WidgetContext ctx) {
        String address = ctx.snapshot.server.address;
        // compose still guards against an empty address: edit mode gets a sample that includes a
        // port, and otherwise the literal text "singleplayer" is shown.
        if (address.isEmpty()) {
            address = ctx.editMode ? "play.example.net:25565" : "singleplayer";
        }

        int colon = address.indexOf(':');
        // Only the value style drops the port, cutting at the first colon, so
        // "play.example.net:25565" becomes "play.example.net". A colon at index 0, or no colon at
        // all, leaves the string whole.
        if (ctx.styleIs("value") && colon > 0) {
            address = address.substring(0, colon);
        }

        // Privacy is applied before truncation, so the length limit counts the characters actually
        // shown, including any "•••" prefix.
        address = applyPrivacy(address, ctx.config.getString("privacy", "show"));
        address = TextUtil.truncate(address, ctx.config.getInt("maxLength", 32));

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Server");
        }
        line.add(address);
    }

    private static String applyPrivacy(String address, String mode) {
        if ("censor".equals(mode)) {
            return TextUtil.censor(address);
        }
        if ("domain".equals(mode)) {
            // Hide the first label and keep everything from the first dot on.
            int firstDot = address.indexOf('.');
            int lastDot = address.lastIndexOf('.');
            // This needs at least two dots and a non-empty first label. "play.example.net:25565"
            // becomes "•••.example.net:25565", while "example.net" has only one dot and falls
            // through to full censoring.
            if (firstDot > 0 && firstDot != lastDot) {
                return "•••" + address.substring(firstDot);
            }
            return TextUtil.censor(address);
        }
        // Mode "show" and any unrecognised mode return the address untouched.
        return address;
    }
}
