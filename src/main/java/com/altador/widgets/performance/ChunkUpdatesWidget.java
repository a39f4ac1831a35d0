/*
 * Reports how many chunk sections the snapshot says were updated this frame. It writes a
 * style-dependent label, the count, and an optional pending-queue suffix on one line. An optional
 * second line shows rendered against total sections. The widget is stateless and reads everything
 * from ctx.snapshot.perf on each compose.
 */
package com.altador.widgets.performance;

import com.altador.config.WidgetOption;
import com.altador.hud.Widget;
import com.altador.hud.WidgetCategory;
import com.altador.hud.WidgetContext;
import com.altador.hud.WidgetStyle;
import com.altador.platform.data.PerfInfo;

import java.util.List;

/** Rendered chunk-section updates per frame. */
public final class ChunkUpdatesWidget extends Widget {

    private static final List<WidgetStyle> STYLES = List.of(
            WidgetStyle.of("value", "Number only", "12"),
            WidgetStyle.of("short", "Abbreviated", "C: 12"),
            WidgetStyle.of("full", "Labelled with queue", "Chunk updates: 12 (3 queued)")
    );

    private static final List<WidgetOption> OPTIONS = List.of(
            new WidgetOption.BoolOption("showQueued", "Show pending queue", true)
                    .describe("Chunk sections waiting to be rebuilt. A number that keeps climbing is what a render stutter looks like."),
            new WidgetOption.BoolOption("showRendered", "Show rendered / total sections", false)
    );

    @Override public String id() { return "chunk_updates"; }
    @Override public String displayName() { return "Chunk Updates"; }
    @Override public WidgetCategory category() { return WidgetCategory.PERFORMANCE; }
    @Override public String description() { return "Chunk sections rebuilt per frame, and the size of the pending queue."; }
    @Override public List<WidgetStyle> styles() { return STYLES; }
    @Override public List<WidgetOption> options() { return OPTIONS; }

    @Override
    protected void compose(WidgetContext ctx) {
        PerfInfo perf = ctx.snapshot.perf;
        WidgetContext.Line line = ctx.line();
        // The "value" style gets no label at all.
        if (ctx.styleIs("full")) line.label("Chunk updates");
        else if (ctx.styleIs("short")) line.label("C");

        line.add(Integer.toString(perf.chunkUpdates));

        // With showQueued on, the "full" style always shows the queue, even at 0; the other styles
        // show it only when something is queued.
        if (ctx.config.getBool("showQueued", true)
                && (ctx.styleIs("full") || perf.queuedChunkUpdates > 0)) {
            line.add(" (" + perf.queuedChunkUpdates + " queued)", ctx.labelColor());
        }
        if (ctx.config.getBool("showRendered", false)) {
            // A separate line is opened with ctx.line(), so the sections count appears for every
            // style.
            ctx.line().label("Sections").add(perf.renderedChunks + " / " + perf.totalChunks);
        }
    }
}
