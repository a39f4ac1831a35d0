/*
 * Lists the loaded resource packs from the game snapshot. isAvailable hides the widget when there
 * are no packs, or, with hideDefault on, when the only pack is named Default or vanilla in any
 * letter case. compose writes a single pack in the value and short styles and every pack in full
 * style, each name truncated to maxLength.
 */
package com.altador.widgets.misc;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.TextUtil;

import java.util.List;

/** Which resource packs are loaded, topmost first. */
public final class PackDisplayWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
        WidgetStyle.of("value", "Topmost pack only", "Faithful 32x"),
        WidgetStyle.of("short", "Labelled", "Pack: Faithful 32x"),
        WidgetStyle.of("full", "Every applied pack", "Packs: Faithful 32x, Vanilla Tweaks"));

    private static final List<WidgetOption> OPTIONS = List.of(
        new WidgetOption.BoolOption("hideDefault", "Hide when only the default pack is on", true),
        new WidgetOption.BoolOption("onePerLine", "One pack per line", false),
        new WidgetOption.IntOption("maxLength", "Maximum length", 28, 8, 64, 2).suffix(" chars"));

    @Override public String id() { return "pack_display"; }
    @Override public String displayName() { return "Pack Display"; }
    @Override public WidgetCategory category() { return WidgetCategory.MISC; }
    @Override public String description() { return "Which resource packs are currently loaded."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        if (snapshot.misc.resourcePacks.isEmpty()) {
            return false;
        }
        return !config.getBool("hideDefault", true) || !isDefaultOnly(snapshot);
    }

    @Override
    protected void compose(WidgetContext ctx) {
        List<String> packs = ctx.snapshot.misc.resourcePacks;
        int maxLength = ctx.config.getInt("maxLength", 28);

        if (packs.isEmpty()) {
            // With no packs, only the editor gets a sample line; otherwise nothing is drawn.
            if (ctx.editMode) {
                ctx.line().label("Pack").add("Faithful 32x");
            }
            return;
        }

        if (!ctx.styleIs("full")) {
            // The last pack in the list is the topmost one.
            String top = packs.get(packs.size() - 1);
            WidgetContext.Line line = ctx.line();
            if (ctx.styleIs("short")) {
                line.label("Pack");
            }
            line.add(TextUtil.truncate(top, maxLength));
            return;
        }

        if (ctx.config.getBool("onePerLine", false)) {
            // A header line holds the pack count, then each pack gets its own line, topmost first,
            // in the label colour.
            ctx.line().label("Packs").add(Integer.toString(packs.size()));
            for (int i = packs.size() - 1; i >= 0; i--) {
                ctx.line().add(TextUtil.truncate(packs.get(i), maxLength), ctx.labelColor());
            }
            return;
        }

        WidgetContext.Line line = ctx.line().label("Packs");
        // Iterates from the topmost pack down, writing a separator before every pack but the first
        // written, so [A, B, C] reads C, B, A.
        for (int i = packs.size() - 1; i >= 0; i--) {
            if (i < packs.size() - 1) {
                line.separator(", ");
            }
            line.add(TextUtil.truncate(packs.get(i), maxLength));
        }
    }

    private static boolean isDefaultOnly(GameSnapshot snapshot) {
        List<String> packs = snapshot.misc.resourcePacks;
        if (packs.size() > 1) {
            return false;
        }
        // isAvailable returns early on an empty list, so exactly one pack is present here.
        String only = packs.get(0);
        return only.equalsIgnoreCase("Default") || only.equalsIgnoreCase("vanilla");
    }
}
