/*
 * Holds an editable single-line string plus a caret, a selection anchor and a scroll index, all
 * stored as character positions in the text. Typing, pasting, cutting and deleting all pass
 * through insert. insert replaces the selected range, applies the filter and the length cap, and
 * then reports the new text to the change listener. Render first moves the scroll index so the
 * caret is in view, then draws the slice that fits, the selection and a blinking caret. Editing
 * works only while the field is focused.
 */
package com.altador.gui.components;

import com.altador.gui.Keys;
import com.altador.gui.Ui;
import com.altador.hud.Draw;
import com.altador.platform.Canvas;
import com.altador.platform.Platform;
import com.altador.util.MathUtil;

import java.util.function.Consumer;
import java.util.function.IntPredicate;

/**
 * A single-line text input: clipping text with horizontal scrolling, a
 * blinking caret, selection painting, placeholder text and keyboard editing
 * (arrows, home/end, ctrl+a/c/v/x, backspace, delete). The length is capped
 * at 64 characters unless changed through {@link #maxLength(int)}.
 */
public class UiTextField extends UiComponent {

    private String text = "";
    private String placeholder = "";
    /**
     * Only insert and setText enforce this cap; text() and setTextQuietly store longer strings as
     * given.
     */
    private int maxLength = 64;
    private boolean focused;
    /**
     * The caret and selectionAnchor are character indices; the selection spans between them, and
     * equal values mean nothing is selected.
     */
    private int caret;
    private int selectionAnchor;
    /**
     * Index of the first character drawn; render moves it so the caret stays in view.
     */
    private int scrollOffset;
    /**
     * A no-op listener lets insert and setText call it without a null check.
     */
    private Consumer<String> onChange = value -> {
    };
    private IntPredicate filter = code -> true;

    public UiTextField() {
        super(0, 0, 120, 20);
    }

    /**
     * Puts the caret at the end and fires no change event; unlike setText, it neither applies the
     * length cap nor resets the scroll index.
     */
    public UiTextField text(final String value) {
        this.text = value == null ? "" : value;
        this.caret = this.text.length();
        this.selectionAnchor = this.caret;
        return this;
    }

    public UiTextField placeholder(final String hint) {
        this.placeholder = hint == null ? "" : hint;
        return this;
    }

    public UiTextField maxLength(final int length) {
        this.maxLength = Math.max(1, length);
        return this;
    }

    public UiTextField onChange(final Consumer<String> listener) {
        this.onChange = listener == null ? value -> {
        } : listener;
        return this;
    }

    public UiTextField filter(final IntPredicate allowed) {
        this.filter = allowed;
        return this;
    }

    public String text() {
        return this.text;
    }

    @Override
    public boolean isFocused() {
        return this.focused;
    }

    @Override
    public void setFocused(final boolean focused) {
        this.focused = focused;
        // Losing focus collapses the selection onto the caret.
        if (!focused) {
            this.selectionAnchor = this.caret;
        }
    }

    @Override
    public void render(final Canvas canvas, final int mouseX, final int mouseY, final float deltaSeconds) {
        if (!this.visible) {
            return;
        }
        final boolean hovered = this.isActive(mouseX, mouseY);
        Ui.sunken(canvas, this.x, this.y, this.width, this.height);
        if (this.focused) {
            Draw.roundedOutline(canvas, this.x, this.y, this.width, this.height, Ui.CORNER, Ui.ACCENT);
        } else if (hovered) {
            Draw.roundedOutline(canvas, this.x, this.y, this.width, this.height, Ui.CORNER, Ui.BORDER_STRONG);
        }

        final int innerX = this.x + 4;
        final int innerWidth = this.width - 8;
        final int textY = this.y + (this.height - canvas.fontHeight()) / 2 + 1;

        this.clampScroll(canvas, innerWidth);
        final String visible = this.visibleText(canvas, innerWidth);

        // The placeholder shows only while the field is empty and unfocused; returning here also
        // skips the selection and the caret.
        if (this.text.isEmpty() && !this.focused) {
            canvas.drawText(Ui.clip(canvas, this.placeholder, innerWidth), innerX, textY, Ui.TEXT_FAINT, false);
            return;
        }

        if (this.focused && this.caret != this.selectionAnchor) {
            this.drawSelection(canvas, innerX, textY, visible);
        }
        canvas.drawText(visible, innerX, textY, this.enabled ? Ui.TEXT : Ui.TEXT_FAINT, false);

        if (this.focused && caretBlinkOn()) {
            // The caret's x position is the width of the text from the first visible character up
            // to the caret.
            final int caretX = innerX + canvas.textWidth(this.text.substring(this.scrollOffset,
                    MathUtil.clamp(this.caret, this.scrollOffset, this.text.length())));
            canvas.fill(caretX, this.y + 3, caretX + 1, this.y + this.height - 3, Ui.ACCENT);
        }
    }

    private void drawSelection(final Canvas canvas, final int innerX, final int textY, final String visible) {
        int from = Math.min(this.caret, this.selectionAnchor);
        int to = Math.max(this.caret, this.selectionAnchor);
        from = Math.max(from, this.scrollOffset);
        // The selection is limited to the visible slice so the highlight never goes past the drawn
        // text.
        to = Math.min(to, this.scrollOffset + visible.length());
        if (to <= from) {
            return;
        }
        final int left = innerX + canvas.textWidth(this.text.substring(this.scrollOffset, from));
        final int right = innerX + canvas.textWidth(this.text.substring(this.scrollOffset, to));
        canvas.fill(left, textY - 1, right, textY + canvas.fontHeight(), Ui.ACCENT_MUTED);
    }

    private static boolean caretBlinkOn() {
        // On for 500 ms, then off for 500 ms, based on wall-clock time, so every focused field
        // blinks in step.
        return (System.currentTimeMillis() / 500) % 2 == 0;
    }

    private void clampScroll(final Canvas canvas, final int innerWidth) {
        // The index is bounded by the text length first, because the text may have shrunk since
        // the last frame.
        this.scrollOffset = MathUtil.clamp(this.scrollOffset, 0, this.text.length());
        if (this.caret < this.scrollOffset) {
            this.scrollOffset = this.caret;
        }
        // Characters leave view on the left until the text before the caret fits with 2 pixels to
        // spare; e.g. with the caret at 30 and room for about 20 characters, the index ends near
        // 10.
        while (this.scrollOffset < this.caret
                && canvas.textWidth(this.text.substring(this.scrollOffset, this.caret)) > innerWidth - 2) {
            this.scrollOffset++;
        }
    }

    private String visibleText(final Canvas canvas, final int innerWidth) {
        String visible = this.text.substring(Math.min(this.scrollOffset, this.text.length()));
        // Characters are dropped from the right end until the rest fits the inner width.
        while (!visible.isEmpty() && canvas.textWidth(visible) > innerWidth) {
            visible = visible.substring(0, visible.length() - 1);
        }
        return visible;
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // A click outside unfocuses the field but returns false, so the click can still reach
        // whatever is under it.
        if (!this.isActive(mouseX, mouseY)) {
            if (this.focused) {
                this.setFocused(false);
            }
            return false;
        }
        this.setFocused(true);
        // A right click clears the field through setText, so the change listener fires.
        if (button == 1) {
            this.setText("");
        }
        return true;
    }

    @Override
    public boolean charTyped(final char character, final int modifiers) {
        // Control characters and DEL are left to keyPressed.
        if (!this.focused || !this.enabled || character < 32 || character == 127) {
            return false;
        }
        if (!this.filter.test(character)) {
            // rejected characters are still consumed
            return true;
        }
        this.insert(String.valueOf(character));
        return true;
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        if (!this.focused || !this.enabled) {
            return false;
        }
        // Bound ctrl shortcuts return early; an unbound ctrl combination falls through to the
        // plain key handling below.
        if (Keys.hasControl(modifiers)) {
            switch (keyCode) {
                case 65 -> { // A: select all
                    this.selectionAnchor = 0;
                    this.caret = this.text.length();
                    return true;
                }
                case 67 -> { // C: copy
                    Platform.screens().setClipboard(this.selectedText());
                    return true;
                }
                case 88 -> { // X: cut
                    Platform.screens().setClipboard(this.selectedText());
                    this.insert("");
                    return true;
                }
                case 86 -> { // V: paste
                    this.insert(Platform.screens().getClipboard());
                    return true;
                }
                default -> { /* an unbound ctrl combination */ }
            }
        }
        switch (keyCode) {
            case 259 -> { // backspace
                // With no selection, the anchor moves one character left so the empty insert
                // deletes the character before the caret; with a selection, only the selection is
                // deleted.
                if (this.caret == this.selectionAnchor && this.caret > 0) {
                    this.selectionAnchor = this.caret - 1;
                }
                this.insert("");
                return true;
            }
            case 261 -> { // delete
                // Same approach forward: the anchor moves one character right so the character
                // after the caret is removed.
                if (this.caret == this.selectionAnchor && this.caret < this.text.length()) {
                    this.selectionAnchor = this.caret + 1;
                }
                this.insert("");
                return true;
            }
            case 263 -> { // left
                this.moveCaret(this.caret - 1, Keys.hasShift(modifiers));
                return true;
            }
            case 262 -> { // right
                this.moveCaret(this.caret + 1, Keys.hasShift(modifiers));
                return true;
            }
            case 268 -> { // home
                this.moveCaret(0, Keys.hasShift(modifiers));
                return true;
            }
            case 269 -> { // end
                this.moveCaret(this.text.length(), Keys.hasShift(modifiers));
                return true;
            }
            case 256 -> { // escape
                return this.finish();
            }
            default -> {
            }
        }
        // Confirm keys also end editing; finish runs only when isConfirm holds, because of the
        // short-circuit.
        return Keys.isConfirm(keyCode) && this.finish();
    }

    private boolean finish() {
        this.setFocused(false);
        return true;
    }

    private void moveCaret(final int position, final boolean extendSelection) {
        this.caret = MathUtil.clamp(position, 0, this.text.length());
        // With shift held, the anchor stays put, so the selection grows or shrinks from where it
        // started.
        if (!extendSelection) {
            this.selectionAnchor = this.caret;
        }
    }

    private String selectedText() {
        final int from = Math.min(this.caret, this.selectionAnchor);
        final int to = Math.max(this.caret, this.selectionAnchor);
        return this.text.substring(from, to);
    }

    private void insert(final String insertion) {
        // Line breaks and tabs are stripped, which joins pasted lines into one, and then each
        // character must pass the filter.
        final String cleaned = insertion == null ? "" : insertion.replaceAll("[\\r\\n\\t]", "");
        final StringBuilder filtered = new StringBuilder(cleaned.length());
        for (int i = 0; i < cleaned.length(); i++) {
            if (this.filter.test(cleaned.charAt(i))) {
                filtered.append(cleaned.charAt(i));
            }
        }

        final int from = Math.min(this.caret, this.selectionAnchor);
        final int to = Math.max(this.caret, this.selectionAnchor);
        // Selected characters count as freed room; e.g. cap 64, text 60 and 2 selected give room
        // 6, so a 10-character paste keeps its first 6.
        final int room = this.maxLength - (this.text.length() - (to - from));
        // Room is negative when the stored text already exceeds the cap; the selection is then
        // deleted and nothing is inserted.
        final String toInsert = filtered.length() > Math.max(0, room) ? filtered.substring(0, Math.max(0, room))
                : filtered.toString();

        this.text = this.text.substring(0, from) + toInsert + this.text.substring(to);
        this.caret = from + toInsert.length();
        this.selectionAnchor = this.caret;
        // The listener fires on every call, including ones that leave the text unchanged, such as
        // backspace at position 0.
        this.onChange.accept(this.text);
    }

    public void setText(final String value) {
        this.text = value == null ? "" : value;
        // Longer values are cut to the cap.
        if (this.text.length() > this.maxLength) {
            this.text = this.text.substring(0, this.maxLength);
        }
        this.caret = this.text.length();
        this.selectionAnchor = this.caret;
        this.scrollOffset = 0;
        this.onChange.accept(this.text);
    }

    /**
     * Keeps the caret, anchor and scroll index where they were, only bounding them by the new
     * length, and fires no change event.
     */
    public void setTextQuietly(final String value) {
        this.text = value == null ? "" : value;
        this.caret = Math.min(this.caret, this.text.length());
        this.selectionAnchor = Math.min(this.selectionAnchor, this.text.length());
        this.scrollOffset = Math.min(this.scrollOffset, this.text.length());
    }
}
