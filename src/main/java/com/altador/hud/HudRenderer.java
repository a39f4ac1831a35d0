package com.altador.hud;

import com.altador.config.AltaDorConfig;
import com.altador.config.WidgetConfig;
import com.altador.platform.Canvas;
import com.altador.platform.data.GameSnapshot;
import com.altador.util.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws every enabled widget onto the {@link Canvas}, handling anchor positions,
 * scaling, fade animation and per-frame availability. It works from the
 * {@link GameSnapshot} handed in each frame.
 *
 * <p>During an edit session every enabled widget is drawn (forced visible).
 * Each drawn widget's bounding box is recorded so the config screen can
 * hit-test drags.</p>
 */
public final class HudRenderer {
    private final WidgetContext context = new WidgetContext();
    private final Map<String, Bounds> bounds = new HashMap<>();
    private final List<String> drawOrder = new ArrayList<>();
    private long lastFrameNanos;

    /** Last-rendered bounding box of a widget, in screen space. */
    public static final class Bounds {
        public int x, y, width, height;

        public boolean contains(double px, double py) {
            return px >= x && px < x + width && py >= y && py < y + height;
        }
    }

    /** Call once at the start of a frame to derive the fade delta time. */
    public float advanceClock() {
        long now = System.nanoTime();
        // The first frame returns 0 so fades do not jump by the whole time since start-up.
        if (lastFrameNanos == 0L) {
            lastFrameNanos = now;
            return 0f;
        }
        float seconds = (now - lastFrameNanos) / 1_000_000_000f;
        lastFrameNanos = now;
        // Capped at a quarter second so a stall does not finish a fade in one frame.
        return MathUtil.clamp(seconds, 0f, 0.25f);
    }

    public void render(Canvas canvas, GameSnapshot snapshot, AltaDorConfig config,
                       WidgetRegistry registry, float deltaSeconds, boolean editMode) {
        drawOrder.clear();
        for (Widget widget : registry.widgets()) {
            WidgetConfig widgetConfig = config.widgets.get(widget.id());
            // Disabled widgets are still stepped as hidden, so they fade in from zero when
            // re-enabled.
            if (widgetConfig == null || !widgetConfig.enabled) {
                widget.updateFade(false, deltaSeconds, false, 0f);
                continue;
            }
            boolean relevant = editMode || widget.isAvailable(snapshot, widgetConfig);
            // In edit mode the fade state is not advanced, and alpha is 1.
            float alpha = editMode ? 1f
                    : widget.updateFade(relevant, deltaSeconds, config.fadeIn, config.fadeSeconds);
            // Near-invisible widgets are skipped and left out of drawOrder, so they cannot be
            // hit-tested.
            if (alpha <= 0.01f) continue;

            drawWidget(canvas, snapshot, config, widget, widgetConfig, alpha, editMode, deltaSeconds);
        }
    }

    private void drawWidget(Canvas canvas, GameSnapshot snapshot, AltaDorConfig config,
                            Widget widget, WidgetConfig widgetConfig, float alpha,
                            boolean editMode, float deltaSeconds) {
        WidgetStyle style = WidgetStyle.resolve(widget.styles(), widgetConfig.style, config.theme);
        context.begin(canvas, snapshot, config, widgetConfig, style, alpha, editMode, deltaSeconds);
        widget.compose(context);

        int boxWidth = widget.boxWidth(context);
        int boxHeight = widget.boxHeight(context);
        // Returning here leaves any earlier bounds in the map, but the widget is not added to
        // drawOrder.
        if (boxWidth <= 0 || boxHeight <= 0) return; // nothing to show for this frame

        float scale = MathUtil.clamp(widgetConfig.scale * config.globalScale, 0.25f, 6f);
        int scaledWidth = Math.round(boxWidth * scale);
        int scaledHeight = Math.round(boxHeight * scale);

        int x = widgetConfig.anchor.resolveX(canvas.screenWidth(), widgetConfig.offsetX, scaledWidth);
        int y = widgetConfig.anchor.resolveY(canvas.screenHeight(), widgetConfig.offsetY, scaledHeight);
        // Clamping keeps the widget on screen; if it is wider than the screen it pins to 0.
        x = MathUtil.clamp(x, 0, Math.max(0, canvas.screenWidth() - scaledWidth));
        y = MathUtil.clamp(y, 0, Math.max(0, canvas.screenHeight() - scaledHeight));

        canvas.push();
        canvas.translate(x, y);
        // Translate first and then scale, so the scale pivots on the widget's top-left corner and
        // the widget draws at 0,0.
        canvas.scale(scale, scale);
        widget.draw(context, 0, 0);
        canvas.pop();

        // Bounds objects are reused per id and overwritten in place, so stale entries keep their
        // last values.
        Bounds box = bounds.computeIfAbsent(widget.id(), key -> new Bounds());
        box.x = x;
        box.y = y;
        box.width = scaledWidth;
        box.height = scaledHeight;
        drawOrder.add(widget.id());
    }

    public Bounds boundsOf(String widgetId) {
        return bounds.get(widgetId);
    }

    /**
     * Topmost widget under the cursor. Iterates last-drawn first so the visually
     * top widget wins on overlap.
     */
    public String widgetAt(double mouseX, double mouseY) {
        for (int i = drawOrder.size() - 1; i >= 0; i--) {
            String id = drawOrder.get(i);
            Bounds box = bounds.get(id);
            if (box != null && box.contains(mouseX, mouseY)) return id;
        }
        return null;
    }

    public List<String> visibleWidgetIds() {
        // Returns the live list, which the next render() clears and refills.
        return drawOrder;
    }

    /**
     * Rebuild every enabled widget's offset so that all widgets sharing an anchor
     * stack from that corner/edge instead of overlapping. Order is the widget
     * registration order.
     */
    public void autoArrange(AltaDorConfig config, WidgetRegistry registry,
                            int screenWidth, int screenHeight) {
        final int margin = 4;
        final int gap = 2;
        Map<Anchor, Integer> cursor = new HashMap<>();
        for (Widget widget : registry.widgets()) {
            WidgetConfig widgetConfig = config.widgets.get(widget.id());
            if (widgetConfig == null || !widgetConfig.enabled) continue;
            Bounds box = bounds.get(widget.id());
            // Widgets never drawn fall back to a height of 12.
            int height = box != null ? box.height : 12;
            Anchor anchor = widgetConfig.anchor;
            int used = cursor.getOrDefault(anchor, 0);
            // X carries the margin at side anchors; Y stacks within the block.
            widgetConfig.offsetX = anchor.alignX == 0f ? margin : anchor.alignX == 1f ? -margin : 0;
            // Top anchors stack downward, bottom anchors upward, and middle rows grow down from
            // the middle.
            if (anchor.alignY == 0f) widgetConfig.offsetY = margin + used;
            else if (anchor.alignY == 1f) widgetConfig.offsetY = -margin - used;
            else widgetConfig.offsetY = used;
            cursor.put(anchor, used + height + gap);
        }
    }
}
