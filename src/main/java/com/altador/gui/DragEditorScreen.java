/*
 * Runs the layout editor over the live HUD. Each frame it redraws the real widgets and then adds
 * outlines, snap guides, a toolbar, a hint and a readout for the selected widget. A left press on
 * a widget records a grab offset and a drop rectangle. Each drag step snaps, clamps and keeps the
 * widget above the toolbar. The result is written back as offsets relative to the widget's current
 * anchor. On release the widget moves to the anchor nearest its centre. Scroll resizes and arrow
 * keys nudge the selection. Every change marks the config dirty, and leaving the editor clears the
 * editor-open flag and flushes the config.
 */
package com.altador.gui;

import com.altador.AltaDor;
import com.altador.config.ConfigManager;
import com.altador.config.WidgetConfig;
import com.altador.gui.components.UiButton;
import com.altador.gui.components.UiComponent;
import com.altador.hud.Anchor;
import com.altador.hud.Draw;
import com.altador.hud.HudRenderer;
import com.altador.hud.Widget;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;
import com.altador.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-game layout editor: the HUD stays fully visible and live, and every widget can be
 * grabbed, moved, resized and toggled directly. Movement snaps to the screen edges, the
 * centre lines and to the edges of neighbouring widgets, so arrangements line up flush.
 */
public final class DragEditorScreen extends UiScreen {
    /** How close (in pixels) a dragged widget must be to snap onto a guide. */
    private static final int SNAP_DISTANCE = 6;
    /** Spacing of the optional alignment grid. */
    private static final int GRID_SIZE = 8;
    /** Gap kept between a widget and the top of the toolbar strip. */
    private static final int GRAB_MARGIN = 8;

    private final AltaDor altaDor = AltaDor.get();
    private final ConfigManager configManager = altaDor.configManager();
    /**
     * Rebuilt in init. Render, click and release events are forwarded to these components before
     * any widget handling.
     */
    private final List<UiComponent> toolbar = new ArrayList<>();
    private int toolbarX;
    private int toolbarY;
    private int toolbarWidth;
    private int toolbarHeight;

    /**
     * Recomputed on every frame in render. selectedId persists between frames, while draggingId is
     * non-null only between a left press on a widget with bounds and the next release.
     */
    private String hoveredId;
    private String selectedId;
    private String draggingId;
    /**
     * Distance from the widget's top-left corner to the cursor at press time. Keeping it stops the
     * widget from jumping so that its corner sits under the cursor.
     */
    private int grabOffsetX;
    private int grabOffsetY;

    /**
     * Last on-screen rectangle the dragged widget was placed at; reanchor reads it. It is seeded
     * from the widget's bounds on press, so a click with no movement still reanchors from the
     * current spot.
     */
    private int dropX;
    private int dropY;
    private int dropWidth;
    private int dropHeight;
    private boolean hasDropPosition;

    private boolean showGrid;
    private boolean snapping = true;

    /** Snap guides that are currently lined up, drawn while dragging. */
    private int activeSnapX = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE is the "no guide" marker. Both guides are reset at the start of each drag
     * step and on release, and only snapAxis sets them again.
     */
    private int activeSnapY = Integer.MIN_VALUE;
    /**
     * Refreshed from the modifier bits on every key press and release. Snapping is skipped while
     * it is set.
     */
    private boolean altHeld;

    @Override
    public String title() {
        return "Quick Widgets \u2014 Edit Layout";
    }

    @Override
    public boolean dimBackground() {
        return false;
    }

    @Override
    public boolean pausesGame() {
        return false;
    }

    @Override
    protected void init() {
        // Paired with setEditorOpen(false) in onClose and openConfig.
        altaDor.setEditorOpen(true);

        // Cleared first so that calling init again replaces the buttons instead of stacking a
        // second set.
        toolbar.clear();
        int buttons = 5;
        int gap = 4;
        // Five buttons share the width minus 48 px and the gaps, clamped to 44..84 px each. Width
        // 400: (400 - 48 - 16) / 5 = 67, so toolbarWidth = 67 * 5 + 16 = 351, toolbarX = 24. Width
        // 800 gives 147, which is clamped to 84. With height 240, toolbarY = 214.
        int buttonWidth = MathUtil.clamp((width - 48 - gap * (buttons - 1)) / buttons, 44, 84);
        toolbarWidth = buttonWidth * buttons + gap * (buttons - 1);
        toolbarHeight = 20;
        toolbarX = (width - toolbarWidth) / 2;
        toolbarY = height - toolbarHeight - 6;

        int bx = toolbarX;
        toolbar.add(new UiButton("Done", this::requestClose)
                .style(UiButton.Style.ACCENT)
                .bounds(bx, toolbarY, buttonWidth, toolbarHeight));
        bx += buttonWidth + gap;
        toolbar.add(new UiButton("Settings", this::openConfig)
                .bounds(bx, toolbarY, buttonWidth, toolbarHeight)
                .tooltip("Back to the configuration screen."));
        bx += buttonWidth + gap;
        toolbar.add(new UiButton("Arrange", this::autoArrange)
                .bounds(bx, toolbarY, buttonWidth, toolbarHeight)
                .tooltip("Stack every enabled widget neatly under its anchor."));
        bx += buttonWidth + gap;
        // The label is a supplier, so it is re-read on each render and shows the flag's current
        // state after a click flips it.
        toolbar.add(new UiButton(() -> "Snap: " + (snapping ? "on" : "off"), () -> snapping = !snapping)
                .bounds(bx, toolbarY, buttonWidth, toolbarHeight)
                .tooltip("Snap to screen edges, centre lines and other widgets.\nHold Alt to suspend it."));
        bx += buttonWidth + gap;
        toolbar.add(new UiButton(() -> "Grid: " + (showGrid ? "on" : "off"), () -> showGrid = !showGrid)
                .bounds(bx, toolbarY, buttonWidth, toolbarHeight));
    }

    private boolean isOverToolbar(double mouseX, double mouseY) {
        // Half-open rectangle: the right and bottom edges themselves count as outside.
        return mouseX >= toolbarX && mouseX < toolbarX + toolbarWidth
                && mouseY >= toolbarY && mouseY < toolbarY + toolbarHeight;
    }

    /**
     * Keeps a widget that overlaps the toolbar horizontally from dropping underneath the
     * toolbar strip, so it never covers the buttons.
     */
    private int keepGrabbable(int x, int y, int widgetWidth) {
        // True when the widget's horizontal span overlaps the toolbar's. With the toolbar spanning
        // [24, 375) and toolbarY 214, a widget at x 360 and width 30 overlaps. A requested y of
        // 220 exceeds topLimit 206 and is raised to 206. Math.max guards screens so short that
        // toolbarY is below GRAB_MARGIN.
        boolean overXRange = x < toolbarX + toolbarWidth && x + widgetWidth > toolbarX;
        if (!overXRange) {
            return y;
        }
        int topLimit = toolbarY - GRAB_MARGIN;
        if (y > topLimit) {
            return Math.max(0, topLimit);
        }
        return y;
    }

    @Override
    public void render(Canvas canvas, int mouseX, int mouseY, float deltaSeconds) {
        // Keep the layout visible so the user is arranging for real.
        altaDor.renderHud(canvas, true);

        if (showGrid) {
            drawGrid(canvas);
        }

        // While dragging, hover is locked to the dragged widget, even if clamping has left the
        // cursor off it.
        hoveredId = draggingId != null ? draggingId : altaDor.renderer().widgetAt(mouseX, mouseY);
        // Clears hover over the toolbar, so no outline fill or name tag is drawn for a widget
        // under the buttons.
        if (isOverToolbar(mouseX, mouseY)) {
            hoveredId = null;
        }

        // Drawn back to front: overlays, guides, toolbar, hint and readout, then the tooltip last
        // so it sits above everything.
        drawWidgetOverlays(canvas, deltaSeconds);
        drawSnapGuides(canvas);
        drawToolbar(canvas, mouseX, mouseY, deltaSeconds);
        drawHint(canvas);
        drawSelectionReadout(canvas);

        String tip = "";
        // Takes the first hovered toolbar component that has a non-empty tooltip. If there is
        // none, tip stays empty.
        for (UiComponent component : toolbar) {
            if (!component.tooltip.isEmpty() && component.isHovered(mouseX, mouseY)) {
                tip = component.tooltip;
                break;
            }
        }
        Ui.tooltip(canvas, tip, mouseX, mouseY);
    }

    private void drawGrid(Canvas canvas) {
        int line = 0x18FFFFFF;
        // One-pixel lines every GRID_SIZE pixels, starting at 0 on each axis.
        for (int x = 0; x < width; x += GRID_SIZE) {
            canvas.fill(x, 0, x + 1, height, line);
        }
        for (int y = 0; y < height; y += GRID_SIZE) {
            canvas.fill(0, y, width, y + 1, line);
        }
        // Centre lines, a touch brighter so they read as reference axes.
        canvas.fill(width / 2, 0, width / 2 + 1, height, 0x30FFFFFF);
        canvas.fill(0, height / 2, width, height / 2 + 1, 0x30FFFFFF);
    }

    private void drawWidgetOverlays(Canvas canvas, float deltaSeconds) {
        HudRenderer renderer = altaDor.renderer();
        for (String id : renderer.visibleWidgetIds()) {
            HudRenderer.Bounds b = renderer.boundsOf(id);
            if (b == null) {
                continue;
            }
            boolean hovered = id.equals(hoveredId);
            boolean selected = id.equals(selectedId);
            boolean dragged = id.equals(draggingId);

            // Priority is dragged, then selected, then hovered, then the plain default border.
            int border = 0x40FFFFFF;
            if (dragged) {
                border = Ui.ACCENT;
            } else if (selected) {
                border = 0xC05B9CF8;
            } else if (hovered) {
                border = 0xB0FFFFFF;
            }
            // Drawn one pixel outside the bounds, so the frame does not cover the widget's own
            // pixels.
            Draw.outline(canvas, b.x - 1, b.y - 1, b.width + 2, b.height + 2, border);

            if (hovered || dragged) {
                Draw.rect(canvas, b.x, b.y, b.width, b.height, 0x14FFFFFF);
                drawCornerHandles(canvas, b, dragged ? Ui.ACCENT : 0xE0FFFFFF);
            }

            if (hovered && !dragged) {
                Widget widget = altaDor.registry().byId(id);
                if (widget != null) {
                    drawNameTag(canvas, widget.displayName(), b);
                }
            }
        }
    }

    private void drawCornerHandles(Canvas canvas, HudRenderer.Bounds b, int color) {
        int size = 3;
        // Each 3x3 handle lines up with a corner of the outline. The right handle spans to b.x +
        // b.width + 1, the outline's right edge.
        int[][] corners = {
                {b.x - 1, b.y - 1},
                {b.x + b.width - size + 1, b.y - 1},
                {b.x - 1, b.y + b.height - size + 1},
                {b.x + b.width - size + 1, b.y + b.height - size + 1},
        };
        for (int[] c : corners) {
            Draw.rect(canvas, c[0], c[1], size, size, color);
        }
    }

    private void drawNameTag(Canvas canvas, String name, HudRenderer.Bounds b) {
        int tagWidth = canvas.textWidth(name);
        // Keeps the tag between x 2 and width - tagWidth - 8. Math.max keeps that upper bound at
        // least 2 when the name is wider than the screen.
        int tagX = MathUtil.clamp(b.x, 2, Math.max(2, width - tagWidth - 8));
        int tagY = b.y - canvas.fontHeight() - 5;
        // If the tag would sit above y 2, it goes below the widget instead. With b.y 3 and font
        // height 9, tagY is -11, so it is placed at b.y + b.height + 2.
        if (tagY < 2) {
            tagY = b.y + b.height + 2;
        }
        Draw.plate(canvas, tagX, tagY, tagWidth + 6, canvas.fontHeight() + 4, 0xE00D0F14, Ui.BORDER_STRONG, 2);
        canvas.drawText(name, tagX + 3, tagY + 2, Ui.TEXT, false);
    }

    private void drawSnapGuides(Canvas canvas) {
        // Guides are drawn only during a drag, although the fields may still hold values between
        // drags.
        if (draggingId == null) {
            return;
        }
        int guide = 0xB05B9CF8;
        if (activeSnapX != Integer.MIN_VALUE) {
            canvas.fill(activeSnapX, 0, activeSnapX + 1, height, guide);
        }
        if (activeSnapY != Integer.MIN_VALUE) {
            canvas.fill(0, activeSnapY, width, activeSnapY + 1, guide);
        }
    }

    private void drawToolbar(Canvas canvas, int mouseX, int mouseY, float deltaSeconds) {
        for (UiComponent component : toolbar) {
            component.render(canvas, mouseX, mouseY, deltaSeconds);
        }
    }

    private void drawHint(Canvas canvas) {
        String hint = "Drag to move  \u2022  Scroll to resize  \u2022  Arrows to nudge  \u2022  Right-click to toggle off";
        // This local shadows the field, so the screen width is read through this.width.
        int width = canvas.textWidth(hint);
        // Drops the right-click part when the full hint would leave less than 8 px of margin on
        // each side.
        if (width > this.width - 16) {
            hint = "Drag to move  \u2022  Scroll to resize  \u2022  Arrows to nudge";
            width = canvas.textWidth(hint);
        }
        int x = (this.width - width) / 2;
        Draw.plate(canvas, x - 5, 4, width + 10, canvas.fontHeight() + 5, 0xC00D0F14, Ui.BORDER, Ui.CORNER);
        canvas.drawText(hint, x, 7, Ui.TEXT_DIM, false);
    }

    private void drawSelectionReadout(Canvas canvas) {
        if (selectedId == null) {
            return;
        }
        Widget widget = altaDor.registry().byId(selectedId);
        WidgetConfig wc = altaDor.config().widgets.get(selectedId);
        if (widget == null || wc == null) {
            return;
        }
        String title = widget.displayName();
        String detail = wc.anchor.displayName + "   " + wc.offsetX + ", " + wc.offsetY + "   "
                + MathUtil.format(wc.scale, 2) + "x";
        int width = Math.max(canvas.textWidth(title), canvas.textWidth(detail)) + 12;
        int height = canvas.fontHeight() * 2 + 11;
        int x = (this.width - width) / 2;
        // Placed centred, 5 px above the toolbar.
        int y = toolbarY - height - 5;
        Draw.plate(canvas, x, y, width, height, 0xE00D0F14, Ui.ACCENT, Ui.CORNER);
        canvas.drawText(title, x + 6, y + 4, Ui.TEXT, false);
        canvas.drawText(detail, x + 6, y + 5 + canvas.fontHeight(), Ui.TEXT_DIM, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The toolbar gets the click first. A click on the strip that no button consumes returns
        // false without touching the selection.
        for (UiComponent component : toolbar) {
            if (component.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        if (isOverToolbar(mouseX, mouseY)) {
            return false;
        }

        String hit = altaDor.renderer().widgetAt(mouseX, mouseY);
        // Clicking empty screen clears the selection.
        if (hit == null) {
            selectedId = null;
            return false;
        }
        selectedId = hit;

        if (button == 1) {
            // Right-click toggles the widget off/on, giving quick feedback while arranging.
            WidgetConfig wc = altaDor.config().widget(hit);
            // The right-clicked widget also becomes the selection.
            wc.enabled = !wc.enabled;
            configManager.markDirty();
            Platform.screens().playClickSound();
            return true;
        }
        if (button == 0) {
            HudRenderer.Bounds b = altaDor.renderer().boundsOf(hit);
            if (b != null) {
                draggingId = hit;
                // Mouse coordinates are rounded before subtracting. A widget at (100, 50) clicked
                // at (112.6, 57.2) gets offsets 13 and 7.
                grabOffsetX = (int) Math.round(mouseX) - b.x;
                grabOffsetY = (int) Math.round(mouseY) - b.y;
                dropX = b.x;
                dropY = b.y;
                dropWidth = b.width;
                dropHeight = b.height;
                hasDropPosition = true;
            }
            // The left press is consumed even when the widget has no bounds, in which case no drag
            // starts.
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags that did not begin on a widget are ignored.
        if (draggingId == null) {
            return false;
        }
        HudRenderer.Bounds b = altaDor.renderer().boundsOf(draggingId);
        WidgetConfig wc = altaDor.config().widgets.get(draggingId);
        if (b == null || wc == null) {
            return false;
        }
        // Subtracting the grab offset keeps the same point of the widget under the cursor.
        int x = (int) Math.round(mouseX) - grabOffsetX;
        int y = (int) Math.round(mouseY) - grabOffsetY;

        activeSnapX = Integer.MIN_VALUE;
        activeSnapY = Integer.MIN_VALUE;
        // Order matters. Snapping first lets the clamp pull an off-screen candidate back.
        // keepGrabbable runs last so that neither snapping nor the bottom clamp can leave the
        // widget under the toolbar.
        if (snapping && !altHeld) {
            x = snapAxis(x, b.width, true);
            y = snapAxis(y, b.height, false);
        }
        // With width 400 and a widget 50 px wide, x is kept in 0..350. Math.max prevents an
        // inverted range when the widget is wider than the screen.
        x = MathUtil.clamp(x, 0, Math.max(0, width - b.width));
        y = MathUtil.clamp(y, 0, Math.max(0, height - b.height));
        // Resting flush against the bottom must never bury the buttons in the toolbar strip.
        y = keepGrabbable(x, y, b.width);

        // Offsets are written on every step, so the HUD shows the new spot on the next frame. The
        // anchor stays fixed until release.
        applyPosition(wc, b.width, b.height, x, y);
        dropX = x;
        dropY = y;
        dropWidth = b.width;
        dropHeight = b.height;
        hasDropPosition = true;
        configManager.markDirty();
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Every toolbar component receives the release, whatever its return value and whether or
        // not a drag is active.
        for (UiComponent component : toolbar) {
            component.mouseReleased(mouseX, mouseY, button);
        }
        if (draggingId == null) {
            return false;
        }
        // Reanchoring happens before draggingId is cleared. After that, render stops locking hover
        // and no snap guides are drawn.
        reanchor(draggingId);
        draggingId = null;
        activeSnapX = Integer.MIN_VALUE;
        activeSnapY = Integer.MIN_VALUE;
        configManager.markDirty();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // During a drag, scrolling resizes the dragged widget. Otherwise it resizes the widget
        // under the cursor, which also becomes selected.
        String target = draggingId != null ? draggingId : altaDor.renderer().widgetAt(mouseX, mouseY);
        if (target == null) {
            return false;
        }
        WidgetConfig wc = altaDor.config().widgets.get(target);
        if (wc == null) {
            return false;
        }
        selectedId = target;
        // Each unit of scroll changes the scale by 0.05: one notch up takes 1.00 to 1.05, and one
        // notch down takes it to 0.95.
        wc.setScale(wc.scale + (float) amount * 0.05f);
        configManager.markDirty();
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // The modifier bit 0x4 is Alt; tracked on both press and release so snapping resumes
        // when Alt is let go.
        altHeld = (modifiers & 4) != 0;

        // Escape or right shift closes the editor.
        if (key == 256 || key == 344) {
            requestClose();
            return true;
        }
        // Nudging needs a selection. Escape and right shift are handled before this, so they work
        // without one.
        if (selectedId == null) {
            return false;
        }
        WidgetConfig wc = altaDor.config().widgets.get(selectedId);
        HudRenderer.Bounds b = altaDor.renderer().boundsOf(selectedId);
        if (wc == null || b == null) {
            return false;
        }

        // Shift moves 10 px per press. Otherwise the step is 1 px.
        int step = Keys.hasShift(modifiers) ? 10 : 1;
        int dx = 0;
        int dy = 0;
        // Arrow keys: right, left, down, up.
        switch (key) {
            case 262 -> dx = step;
            case 263 -> dx = -step;
            case 264 -> dy = step;
            case 265 -> dy = -step;
            default -> {
                return false;
            }
        }
        // Same clamp and toolbar rule as dragging, but without snapping or reanchoring, so the
        // anchor is kept. With b.x 5 and Shift-Left, the target -5 is clamped to 0.
        int x = MathUtil.clamp(b.x + dx, 0, Math.max(0, width - b.width));
        int y = MathUtil.clamp(b.y + dy, 0, Math.max(0, height - b.height));
        y = keepGrabbable(x, y, b.width);
        applyPosition(wc, b.width, b.height, x, y);
        configManager.markDirty();
        return true;
    }

    @Override
    public boolean keyReleased(int key, int scanCode, int modifiers) {
        // Only records the Alt state and never consumes the release.
        altHeld = (modifiers & 4) != 0;
        return false;
    }

    /** Translates an on-screen top-left position into offsets relative to {@code wc.anchor}. */
    private void applyPosition(WidgetConfig wc, int widgetWidth, int widgetHeight, int x, int y) {
        // The anchor turns the screen size, the top-left coordinate and the widget size into the
        // stored offset, so the same position gives different offsets under different anchors.
        wc.offsetX = wc.anchor.offsetForX(width, x, widgetWidth);
        wc.offsetY = wc.anchor.offsetForY(height, y, widgetHeight);
    }

    /**
     * After a drag ends, re-attaches the widget to whichever anchor is now nearest to its
     * centre. The on-screen position stays put; only the coordinate base changes.
     */
    private void reanchor(String id) {
        WidgetConfig wc = altaDor.config().widgets.get(id);
        if (wc == null || !hasDropPosition) {
            return;
        }
        // Uses the centre of the last drop rectangle, with integer halving. A drop at (300, 20)
        // sized 60x20 has its centre at (330, 30).
        Anchor best = Anchor.nearest(dropX + dropWidth / 2, dropY + dropHeight / 2, width, height);
        if (best == wc.anchor) {
            return;
        }
        wc.anchor = best;
        // Recomputes the offsets against the new anchor from the same rectangle, so the widget
        // does not move on screen.
        applyPosition(wc, dropWidth, dropHeight, dropX, dropY);
    }

    /**
     * Snaps one axis of a dragged widget. Candidate positions are the screen edges, the
     * centre, and positions aligned with or just beside every other visible widget.
     * Returns the (possibly corrected) position.
     */
    private int snapAxis(int position, int size, boolean horizontal) {
        int extent = horizontal ? width : height;
        List<Integer> candidates = new ArrayList<>(16);
        // Screen candidates: 4 px from the start edge, centred, and 4 px from the end edge. With
        // width 400 and size 50 these are 4, 175 and 346.
        candidates.add(4);
        candidates.add(extent / 2 - size / 2);
        candidates.add(extent - size - 4);

        for (String id : altaDor.renderer().visibleWidgetIds()) {
            if (id.equals(draggingId)) {
                continue;
            }
            HudRenderer.Bounds b = altaDor.renderer().boundsOf(id);
            if (b == null) {
                continue;
            }
            int start = horizontal ? b.x : b.y;
            int dim = horizontal ? b.width : b.height;
            // For each other widget: align the start edges, align the end edges, sit 2 px after
            // it, or sit 2 px before it.
            candidates.add(start);
            candidates.add(start + dim - size);
            candidates.add(start + dim + 2);
            candidates.add(start - size - 2);
        }

        int best = position;
        // Only candidates strictly closer than SNAP_DISTANCE count. The strict comparison keeps
        // the earlier candidate on ties, so screen guides beat widget guides at equal distance. If
        // none qualifies, the position is returned unchanged.
        int bestDistance = SNAP_DISTANCE;
        for (int candidate : candidates) {
            int distance = Math.abs(candidate - position);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        if (bestDistance < SNAP_DISTANCE) {
            if (horizontal) {
                // A snap at 4 or less draws the guide at that edge. Otherwise it runs through the
                // widget's centre: best 175 with size 50 puts it at 200, the centre line of a
                // 400-wide screen.
                activeSnapX = best <= 4 ? best : best + size / 2;
            } else {
                activeSnapY = best <= 4 ? best : best + size / 2;
            }
        }
        return best;
    }

    private void autoArrange() {
        // The layout is computed by the renderer from the config and registry for the current
        // screen size.
        altaDor.renderer().autoArrange(altaDor.config(), altaDor.registry(), width, height);
        configManager.markDirty();
    }

    private void openConfig() {
        // Clears the editor flag and flushes pending changes before switching screens, as onClose
        // does.
        altaDor.setEditorOpen(false);
        configManager.flush();
        Platform.screens().open(new ConfigScreen());
    }

    @Override
    public void onClose() {
        altaDor.setEditorOpen(false);
        configManager.flush();
    }
}
