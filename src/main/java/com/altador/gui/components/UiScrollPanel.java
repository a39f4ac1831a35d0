/*
 * Stacks child components in a vertical column inside a clipped, scrollable box and routes input
 * to them. Each render eases the scroll offset toward its target, lays the children out again from
 * that offset, clamps both offsets against the measured content height, and then draws the
 * overlapping children inside a scissor region. The content height from layout is shared state
 * that input handlers and the next layout read. Because of that, wheel and scrollbar input do
 * nothing until the panel has rendered once. Scrollbar presses and drags stay with the panel, and
 * all other events go to the children.
 */
package com.altador.gui.components;

import com.altador.gui.Ui;
import com.altador.hud.Draw;
import com.altador.platform.Canvas;
import com.altador.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A clipping scroll viewport that lays out its children in a vertical stack.
 * Children keep their own height (the panel stretches them to the inner width),
 * are positioned automatically, and are scrolled with an animated offset. The
 * panel owns its children's layout and event dispatch.
 */
public final class UiScrollPanel extends UiComponent {

    /**
     * Insertion order is both the top-to-bottom order and the order in which children are offered
     * events.
     */
    private final List<UiComponent> children = new ArrayList<>();
    private int padding = 8;
    private int spacing = 4;
    /**
     * Current pixel offset of the content, eased toward scrollTarget during render; wheel and
     * scrollbar input set only the target.
     */
    private double scroll;
    private double scrollTarget;
    /**
     * Total height of the visible children plus spacing and the padding at both ends, recomputed
     * by every layout pass.
     */
    private int contentHeight;
    private boolean draggingScrollbar;
    private boolean drawBackground = true;

    public UiScrollPanel() {
        super(0, 0, 100, 100);
    }

    public UiScrollPanel padding(final int pixels) {
        this.padding = pixels;
        return this;
    }

    public UiScrollPanel spacing(final int pixels) {
        this.spacing = pixels;
        return this;
    }

    public UiScrollPanel background(final boolean draw) {
        this.drawBackground = draw;
        return this;
    }

    public void clear() {
        this.children.clear();
        this.scroll = 0;
        this.scrollTarget = 0;
    }

    public void add(final UiComponent child) {
        this.children.add(child);
    }

    public List<UiComponent> children() {
        return this.children;
    }

    public void resetScroll() {
        this.scroll = 0;
        this.scrollTarget = 0;
    }

    @Override
    public void render(final Canvas canvas, final int mouseX, final int mouseY, final float deltaSeconds) {
        if (!this.visible) {
            return;
        }
        if (this.drawBackground) {
            Ui.panel(canvas, this.x, this.y, this.width, this.height);
        }

        // Eases the drawn offset toward the target with MathUtil.approach at rate 22, scaled by
        // frame time, so wheel steps glide instead of jumping.
        this.scroll = MathUtil.approach((float) this.scroll, (float) this.scrollTarget, 22f, deltaSeconds);

        this.layout();

        this.clampScroll();

        final boolean scrollable = this.contentHeight > this.height;
        // When content overflows, the rightmost 7 pixels are left out of the clip so children
        // never paint under the scrollbar.
        final int contentRight = this.x + this.width - (scrollable ? 7 : 0);
        canvas.enableScissor(this.x + 1, this.y + 1, contentRight, this.y + this.height - 1);

        for (final UiComponent child : this.children) {
            if (!child.visible) {
                continue;
            }
            final int childTop = child.y;
            if (childTop + child.height < this.y || childTop > this.y + this.height) {
                continue;
            }
            child.render(canvas, mouseX, mouseY, deltaSeconds);
        }
        canvas.disableScissor();

        if (scrollable) {
            this.drawScrollbar(canvas, mouseX, mouseY);
        }
    }

    /** Stacks visible children vertically and fits them to the inner width. */
    private void layout() {
        // The 7-pixel gutter is reserved based on the previous pass's content height, because this
        // pass has not measured it yet.
        final int innerWidth = this.width - this.padding * 2 - (this.contentHeight > this.height ? 7 : 0);
        // Starting the cursor one scroll offset above the top is what moves the children; e.g.
        // scroll 30 and padding 8 put the first child 22 pixels above the panel's top edge.
        int cursor = this.y + this.padding - (int) Math.round(this.scroll);
        for (final UiComponent child : this.children) {
            if (!child.visible) {
                continue;
            }
            child.x = this.x + this.padding;
            child.width = Math.max(20, innerWidth);
            child.y = cursor;
            cursor += child.height + this.spacing;
        }
        // Adding the offset back makes the measure independent of scrolling; e.g. children 20 and
        // 30 high with padding 8 and spacing 4 give 8 + 24 + 34 - 4 + 8 = 70, with the trailing
        // spacing removed.
        this.contentHeight = cursor + (int) Math.round(this.scroll) - this.y
                - (this.children.isEmpty() ? 0 : this.spacing) + this.padding;
    }

    private void clampScroll() {
        final double max = Math.max(0, this.contentHeight - this.height);
        this.scrollTarget = MathUtil.clamp(this.scrollTarget, 0, max);
        this.scroll = MathUtil.clamp(this.scroll, 0, max);
    }

    private void drawScrollbar(final Canvas canvas, final int mouseX, final int mouseY) {
        final int trackX = this.x + this.width - Ui.SCROLLBAR_WIDTH - 2;
        final int trackY = this.y + 2;
        final int trackHeight = this.height - 4;
        Draw.roundedRect(canvas, trackX, trackY, Ui.SCROLLBAR_WIDTH, trackHeight, 2, 0x30000000);

        // The thumb's share of the track equals the visible share of the content, with a 16-pixel
        // floor; e.g. height 100, track 96 and content 300 give round(96 * 100 / 300) = 32.
        final int thumbHeight = Math.max(16,
                Math.round(trackHeight * ((float) this.height / this.contentHeight)));
        // The floor of 1 avoids dividing by zero; in the same example, scroll 100 of a maximum 200
        // puts the thumb halfway down the remaining 64 pixels, 32 below the track top.
        final double maxScroll = Math.max(1, this.contentHeight - this.height);
        final int thumbY = trackY + (int) Math.round(
                (trackHeight - thumbHeight) * (this.scroll / maxScroll));
        final boolean hovered = mouseX >= trackX && mouseX < trackX + Ui.SCROLLBAR_WIDTH
                && mouseY >= trackY && mouseY < trackY + trackHeight;
        Draw.roundedRect(canvas, trackX, thumbY, Ui.SCROLLBAR_WIDTH, thumbHeight, 2,
                hovered || this.draggingScrollbar ? Ui.TEXT_DIM : 0x80FFFFFF);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (!this.visible) {
            return false;
        }
        // A press in the right-hand strip while content overflows starts a scrollbar drag and
        // jumps to the pointer, and the children do not see it.
        if (this.contentHeight > this.height && mouseX >= this.x + this.width - Ui.SCROLLBAR_WIDTH - 4
                && this.isHovered(mouseX, mouseY)) {
            this.draggingScrollbar = true;
            this.scrollToMouse(mouseY);
            return true;
        }
        // Clicks outside the panel still reach the children so they can react, for example a text
        // field losing focus, but the panel reports them as unhandled.
        if (!this.isHovered(mouseX, mouseY)) {
            for (final UiComponent child : this.children) {
                child.mouseClicked(mouseX, mouseY, button);
            }
            return false;
        }
        boolean handled = false;
        // Every child gets the click, not just the first that accepts it, so one click can focus
        // one child and unfocus another.
        for (final UiComponent child : this.children) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        this.draggingScrollbar = false;
        boolean handled = false;
        for (final UiComponent child : this.children) {
            if (child.mouseReleased(mouseX, mouseY, button)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button,
            final double dragX, final double dragY) {
        if (this.draggingScrollbar) {
            this.scrollToMouse(mouseY);
            return true;
        }
        boolean handled = false;
        for (final UiComponent child : this.children) {
            if (child.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
                handled = true;
            }
        }
        return handled;
    }

    public boolean mouseScrolled(final double mouseX, final double mouseY, final double amount) {
        if (!this.visible || !this.isHovered(mouseX, mouseY) || this.contentHeight <= this.height) {
            return false;
        }
        // Each wheel unit moves the target 24 pixels, and positive amounts scroll toward the top;
        // e.g. amount 1 at target 50 gives 26.
        this.scrollTarget = MathUtil.clamp(this.scrollTarget - amount * 24,
                0, this.contentHeight - this.height);
        return true;
    }

    private void scrollToMouse(final double mouseY) {
        // The pointer's position over the whole panel height, not the track, becomes the fraction;
        // e.g. height 100, content 300 and the pointer 50 below the top give offset 100, which is
        // applied directly without easing.
        final double trackHeight = Math.max(1, this.height);
        final double ratio = MathUtil.clamp((mouseY - this.y) / trackHeight, 0, 1);
        this.scrollTarget = ratio * Math.max(0, this.contentHeight - this.height);
        this.scroll = this.scrollTarget;
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        // Key input stops at the first child that consumes it, unlike mouse events, which reach
        // every child.
        for (final UiComponent child : this.children) {
            if (child.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(final char character, final int modifiers) {
        for (final UiComponent child : this.children) {
            if (child.charTyped(character, modifiers)) {
                return true;
            }
        }
        return false;
    }

    /** Tooltip of the child hovered at the current mouse position, if any. */
    public String tooltipAt(final double mouseX, final double mouseY) {
        if (!this.isHovered(mouseX, mouseY)) {
            return "";
        }
        // The first visible, hovered child with a non-empty tooltip wins; an empty string means
        // there is no tooltip.
        for (final UiComponent child : this.children) {
            if (child.visible && !child.tooltip.isEmpty() && child.isHovered(mouseX, mouseY)) {
                return child.tooltip;
            }
        }
        return "";
    }
}
