/*
 * Shows the biome name from the snapshot as one line. The name is truncated to a configurable
 * length and prefixed with a label according to the style. It can be followed by the namespace
 * part of the biome id.
 */
package com.altador.widgets.player;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.util.TextUtil;

import java.util.List;

/**
 * The biome at the player's position.
 */
public final class BiomeWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Name only", "Dark Forest"),
            WidgetStyle.of("short", "Abbreviated", "B: Dark Forest"),
            WidgetStyle.of("full", "Labelled", "Biome: Dark Forest")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showNamespace", "Show mod namespace", false)
                    .describe("Useful when two mods add biomes with the same name."),
            new WidgetOption.IntOption("maxLength", "Maximum length", 28, 8, 64, 2)
                    .suffix(" chars")
    );

    @Override
    public String id() {
        return "biome";
    }

    @Override
    public String displayName() {
        return "Biome";
    }

    @Override
    public WidgetCategory category() {
        return WidgetCategory.PLAYER;
    }

    @Override
    public String description() {
        return "Name of the biome at your position.";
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
    protected void compose(WidgetContext ctx) {
        String name = ctx.snapshot.world.biomeName;
        // A missing or empty name shows the preview name in edit mode and "Unknown" otherwise.
        if (name == null || name.isEmpty()) {
            name = ctx.editMode ? "Dark Forest" : "Unknown";
        }
        // maxLength is limited by its option to 8 to 64 characters. Only the name is truncated;
        // the label and namespace are not.
        name = TextUtil.truncate(name, ctx.config.getInt("maxLength", 28));

        WidgetContext.Line line = ctx.line();
        // "full" gets the label "Biome", "short" gets "B", and "value" has no label.
        if (ctx.styleIs("full")) {
            line.label("Biome");
        } else if (ctx.styleIs("short")) {
            line.label("B");
        }
        line.add(name);

        if (ctx.config.getBool("showNamespace", false)) {
            String id = ctx.snapshot.world.biomeId;
            // The namespace is the text before the first colon, so "mymod:ashen_grove" appends "
            // (mymod)". An id with no colon, or one starting with a colon, adds nothing because
            // colon must be above 0.
            int colon = id.indexOf(':');
            if (colon > 0) {
                line.add(" (" + id.substring(0, colon) + ")", ctx.labelColor());
            }
        }
    }
}
