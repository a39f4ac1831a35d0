/*
 * Shows video memory use when the snapshot says the driver reports it. isAvailable hides the
 * widget otherwise, and compose still writes fallback text for that case. compose writes a
 * percentage, or used against total, and can add the adapter name on a second line. extraWidth and
 * extraHeight reserve room for an optional bar, and paint draws it in a strip at the bottom of the
 * widget. All three call showBar, so the space reserved and the bar drawn always agree.
 */
package com.altador.widgets.performance;

import com.altador.config.WidgetConfig;
import com.altador.config.WidgetOption;
import com.altador.hud.Draw;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.GameSnapshot;
import com.altador.platform.data.PerfInfo;
import com.altador.util.ColorUtil;
import com.altador.util.TextUtil;

import java.util.List;

/** Video memory, where the graphics driver reports it. */
public final class GpuWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Percentage only", "38%"),
            WidgetStyle.of("short", "Used / total", "3.1 GB / 8 GB"),
            WidgetStyle.of("full", "Labelled", "VRAM: 3.1 GB / 8 GB (38%)")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showBar", "Show usage bar", false),
            new WidgetOption.BoolOption("showAdapter", "Show adapter name", false),
            new WidgetOption.IntOption("barWidth", "Bar width", 60, 20, 160, 5).suffix(" px")
    );

    @Override public String id() { return "gpu"; }
    @Override public String displayName() { return "GPU Memory"; }
    @Override public WidgetCategory category() { return WidgetCategory.PERFORMANCE; }
    @Override public String description() { return "Video memory in use, when the graphics driver reports it."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    public boolean isAvailable(GameSnapshot snapshot, WidgetConfig config) {
        return snapshot.perf.gpuMemoryAvailable;
    }

    @Override
    protected void compose(WidgetContext ctx) {
        PerfInfo perf = ctx.snapshot.perf;
        // Fallback text if compose runs while the driver reports nothing.
        if (!perf.gpuMemoryAvailable) {
            ctx.line().label("VRAM").add("not reported", ctx.labelColor());
            return;
        }

        float fraction = perf.gpuMemoryFraction();
        // The colour ramp is 0 at 50% use or less and reaches 1 at 95%; 72.5% gives (0.725 - 0.5)
        // / 0.45 = 0.5.
        int valueColor = ColorUtil.gradeColor(Math.max(0f, (fraction - 0.5f) / 0.45f));

        WidgetContext.Line line = ctx.line();
        if (ctx.styleIs("full")) line.label("VRAM");

        if (ctx.styleIs("value")) {
            // The percentage is rounded: a fraction of 0.384 shows as 38%.
            line.add(Math.round(fraction * 100f) + "%", valueColor);
        } else {
            line.add(TextUtil.bytes(perf.gpuUsedMemory), valueColor)
                    .separator(" / ").add(TextUtil.bytes(perf.gpuTotalMemory));
            if (ctx.styleIs("full")) {
                line.add(" (" + Math.round(fraction * 100f) + "%)", ctx.labelColor());
            }
        }

        // The adapter name goes on its own line, is cut to 32 characters, and is skipped when
        // empty.
        if (ctx.config.getBool("showAdapter", false) && !perf.gpuName.isEmpty()) {
            ctx.line().add(TextUtil.truncate(perf.gpuName, 32), ctx.labelColor());
        }
    }

    @Override
    protected int extraWidth(WidgetContext ctx) {
        // The reserved width equals the configured bar width, even though paint may clip the bar
        // to the widget width.
        return showBar(ctx) ? ctx.config.getInt("barWidth", 60) : 0;
    }

    @Override
    protected int extraHeight(WidgetContext ctx) {
        // Four pixels tall, matching the strip that paint draws in.
        return showBar(ctx) ? 4 : 0;
    }

    @Override
    protected void paint(WidgetContext ctx, int x, int y, int width, int height) {
        if (!showBar(ctx)) return;
        float fraction = ctx.snapshot.perf.gpuMemoryFraction();
        // The bar never exceeds the widget width.
        int barWidth = Math.min(width, ctx.config.getInt("barWidth", 60));
        // The bar is placed by the anchor's horizontal alignment: with a width of 100, a bar of 60
        // and alignX 0.5, it starts at x + 20.
        int barX = x + Math.round((width - barWidth) * ctx.config.anchor.alignX);
        // It is drawn in the bottom 4 px, and ctx.fade is applied to both the fill colour and the
        // background colour.
        Draw.bar(ctx.canvas, barX, y + height - 4, barWidth, 4, fraction,
                ctx.fade(ColorUtil.gradeColor(Math.max(0f, (fraction - 0.5f) / 0.45f))), ctx.fade(0xB0101010));
    }

    private boolean showBar(WidgetContext ctx) {
        // A bar needs both the option and a reporting driver.
        return ctx.config.getBool("showBar", false) && ctx.snapshot.perf.gpuMemoryAvailable;
    }
}
