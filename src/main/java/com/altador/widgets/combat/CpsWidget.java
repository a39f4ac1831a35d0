/*
 * Renders left and right click rates from the shared CombatTracker as one text line, or as two
 * lines when separateLines is on. isAvailable handles hiding while idle, and compose picks the
 * layout. The value style shows only the left rate, while short and full add the right rate after
 * a separator. In edit mode zero rates become 12 and 3 to match the style samples.
 */
package com.altador.widgets.combat;

import com.altador.AltaDor;
import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.CombatTracker;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;

import java.util.List;

/** Left and right click rates. */
public final class CpsWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Left only", "12"),
            WidgetStyle.of("short", "Left and right", "12 | 3"),
            WidgetStyle.of("full", "Labelled", "LMB 12 CPS  •  RMB 3 CPS"));

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showRight", "Show right click", true),
            new WidgetOption.BoolOption("separateLines", "One button per line", false),
            new WidgetOption.BoolOption("hideWhenIdle", "Hide when not clicking", false));

    @Override public String id() { return "cps"; }
    @Override public String displayName() { return "CPS Counter"; }
    @Override public WidgetCategory category() { return WidgetCategory.COMBAT; }
    @Override public String description() { return "Clicks per second for the left and right mouse buttons."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        // With hideWhenIdle off the widget is always available; with it on, it stays shown while
        // either rate is above zero.
        if (!config.getBool("hideWhenIdle", false)) {
            return true;
        }
        CombatTracker tracker = AltaDor.get().combat();
        return tracker.leftCps() > 0 || tracker.rightCps() > 0;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        CombatTracker tracker = AltaDor.get().combat();
        int left = ctx.editMode && tracker.leftCps() == 0 ? 12 : tracker.leftCps();
        int right = ctx.editMode && tracker.rightCps() == 0 ? 3 : tracker.rightCps();
        // The value style never shows the right rate, whatever showRight says, so it also never
        // takes the two-line layout below.
        boolean showRight = ctx.config.getBool("showRight", true) && !ctx.styleIs("value");

        // The two-line layout always prefixes LMB and RMB and leaves out the CPS suffix, whether
        // the style is short or full.
        if (ctx.config.getBool("separateLines", false) && showRight) {
            ctx.line().add("LMB ", ctx.labelColor()).add(Integer.toString(left));
            ctx.line().add("RMB ", ctx.labelColor()).add(Integer.toString(right));
            return;
        }

        var line = ctx.line();
        if (ctx.styleIs("full")) {
            line.add("LMB ", ctx.labelColor());
        }
        line.add(Integer.toString(left));
        if (ctx.styleIs("full")) {
            line.add(" CPS", ctx.labelColor());
        }

        if (showRight) {
            // The full style separates the two buttons with a spaced bullet; short uses a vertical
            // bar, as in "12 | 3".
            line.separator(ctx.styleIs("full") ? "  •  " : " | ");
            if (ctx.styleIs("full")) {
                line.add("RMB ", ctx.labelColor());
            }
            line.add(Integer.toString(right));
            if (ctx.styleIs("full")) {
                line.add(" CPS", ctx.labelColor());
            }
        }
    }
}
