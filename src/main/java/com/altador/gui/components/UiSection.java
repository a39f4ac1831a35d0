/*
 * Draws a collapsible heading and shows or hides the components registered with it. A click flips
 * the expanded flag and pushes it to every owned member through syncVisibility, so a containing
 * layout that skips invisible children closes up the gap.
 */
package com.altador.gui.components;

import com.altador.gui.Ui;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A clickable divider heading with collapse support. When collapsed, the
 * members it owns (registered through {@link #own}) are hidden. The section
 * itself never draws a background.
 */
public final class UiSection extends UiComponent {

    private final String title;
    /**
     * Components whose visibility follows the expanded flag; own() applies the current flag at
     * once so each member starts in step.
     */
    private final List<UiComponent> members = new ArrayList<>();
    private boolean expanded;

    public UiSection(final String title, final boolean expanded) {
        super(0, 0, 100, 15);
        this.title = title;
        this.expanded = expanded;
    }

    public UiSection own(final UiComponent member) {
        this.members.add(member);
        member.visible = this.expanded;
        return this;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public void render(final Canvas canvas, final int mouseX, final int mouseY, final float deltaSeconds) {
        if (!this.visible) {
            return;
        }
        final boolean hovered = this.isActive(mouseX, mouseY);
        final int color = hovered ? Ui.TEXT_DIM : Ui.TEXT_FAINT;
        final String chevron = this.expanded ? "\u25be" : "\u25b8";
        canvas.drawText(chevron, this.x, this.y + 1, color, false);
        final String label = this.title.toUpperCase(Locale.ROOT);
        final int labelX = this.x + canvas.textWidth(chevron) + 4;
        canvas.drawText(label, labelX, this.y + 1, color, false);

        // The rule runs from 5 pixels past the label to the right edge at half the font height,
        // and is skipped when the label already reaches that edge.
        final int lineY = this.y + canvas.fontHeight() / 2;
        final int lineStart = labelX + canvas.textWidth(label) + 5;
        if (lineStart < this.x + this.width) {
            canvas.fill(lineStart, lineY, this.x + this.width, lineY + 1, Ui.BORDER);
        }
        // Height comes from the font during render, so it stays at the constructor's 15 pixels
        // until the first frame is drawn.
        this.height = canvas.fontHeight() + 4;
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Only the left button toggles.
        if (button == 0 && this.isActive(mouseX, mouseY)) {
            this.expanded = !this.expanded;
            this.syncVisibility();
            Platform.screens().playClickSound();
            return true;
        }
        return false;
    }

    /**
     * Reapplies the expanded flag to every member, overriding any visibility set elsewhere.
     */
    public void syncVisibility() {
        for (final UiComponent member : this.members) {
            member.visible = this.expanded;
        }
    }
}
