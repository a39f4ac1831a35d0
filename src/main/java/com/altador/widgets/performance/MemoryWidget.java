/*
 * Shows Java heap use against the heap maximum, optionally with a percentage and a bar. compose
 * reads used and max bytes from ctx.snapshot.perf and swaps in fixed placeholder values in edit
 * mode when no maximum is reported. It then colours the value by how full the heap is. extraWidth
 * and extraHeight reserve a 4 px strip whenever showBar is on, and paint draws the bar there from
 * perf.memoryFraction(). The widget keeps no state of its own.
 */
package com.altador.widgets.performance;

import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.PerfInfo;
import com.altador.util.ColorUtil;
import com.altador.util.TextUtil;

import java.util.List;

/** Java heap in use against the maximum. */
public final class MemoryWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Used only", "1.2 GB"),
            WidgetStyle.of("short", "Used / max", "1.2 GB / 4 GB"),
            WidgetStyle.of("full", "Labelled with percentage", "Memory: 1.2 GB / 4 GB (30%)")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showBar", "Show usage bar", false),
            new WidgetOption.BoolOption("showPercent", "Show percentage", false)
                    .describe("Always shown in the labelled style."),
            new WidgetOption.IntOption("barWidth", "Bar width", 60, 20, 160, 5).suffix(" px"),
            new WidgetOption.BoolOption("colorCode", "Colour by pressure", true)
                    .describe("Amber past 70% of the heap, red past 90%.")
    );

    @Override public String id() { return "memory"; }
    @Override public String displayName() { return "Memory Usage"; }
    @Override public WidgetCategory category() { return WidgetCategory.PERFORMANCE; }
    @Override public String description() { return "Java heap in use against the maximum, with an optional bar."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    protected void compose(WidgetContext ctx) {
        PerfInfo perf = ctx.snapshot.perf;
        long used = perf.usedMemory;
        long max = perf.maxMemory;
        // In edit mode with no maximum reported, placeholders stand in; the maximum is 4096 MiB,
        // which is 4294967296 bytes.
        if (ctx.editMode && max <= 0L) {
            used = 1288490188L;
            max = 1024L * 1024L * 4096L;
        }

        // The fraction is 0 when the maximum is unknown and is capped at 1; 2 GiB used of 4 GiB
        // gives 0.5.
        float fraction = max <= 0 ? 0f : Math.min(1f, used / (float) max);
        boolean colorCode = ctx.config.getBool("colorCode", true);
        // With colorCode on, the ramp is 0 at 40% use or less and 1 at 90%; 65% gives (0.65 - 0.4)
        // / 0.5 = 0.5.
        int valueColor = colorCode
                ? ColorUtil.gradeColor(Math.max(0f, (fraction - 0.4f) / 0.5f))
                : ctx.textColor();

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) {
            line.label("Memory");
        }
        line.add(TextUtil.bytes(used), valueColor);
        // The "value" style shows only the used bytes.
        if (!ctx.styleIs("value")) {
            line.separator(" / ").add(TextUtil.bytes(max));
        }
        // The percentage always appears in the "full" style; in the other styles, including
        // "value", it needs showPercent.
        if (ctx.styleIs("full") || ctx.config.getBool("showPercent", false)) {
            line.add(" (" + Math.round(fraction * 100f) + "%)", ctx.labelColor());
        }
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        // Width is reserved whenever showBar is on; unlike the GPU widget, no availability check
        // applies.
        return ctx.config.getBool("showBar", false) ? ctx.config.getInt("barWidth", 60) : 0;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        return ctx.config.getBool("showBar", false) ? 4 : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        if (!ctx.config.getBool("showBar", false)) return;
        PerfInfo perf = ctx.snapshot.perf;
        // In edit mode with no maximum, the bar uses a fixed 0.3; otherwise it uses
        // perf.memoryFraction() rather than the fraction computed in compose.
        float fraction = ctx.editMode && perf.maxMemory <= 0 ? 0.3f : perf.memoryFraction();
        int barWidth = Math.min(width, ctx.config.getInt("barWidth", 60));
        // Same anchor-based placement as the GPU bar: the bar is shifted by (width - barWidth) *
        // alignX.
        int barX = x + Math.round((width - barWidth) * ctx.config.anchor.alignX);
        int barY = y + height - 4;
        // The bar colour follows the same 40%–90% ramp whether or not colorCode is on.
        Draw.bar(ctx.canvas, barX, barY, barWidth, 4, fraction,
                ctx.fade(ColorUtil.gradeColor(Math.max(0f, (fraction - 0.4f) / 0.5f))),
                ctx.fade(0xB0101010));
    }
}
