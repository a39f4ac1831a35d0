/*
 * Draws text from a supplier on every frame, in one of three kinds, each with a default color that
 * color() can override. Headings are upper-cased and underlined by a separator; the other kinds
 * draw one clipped line or, after wrap(), word-wrapped lines. Each render sets height to what it
 * drew, so the constructor's 14 or 11 only holds until the first render.
 */
package com.altador.gui.components;

import com.altador.gui.Ui;
import com.altador.platform.Canvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

/** Static text: paragraphs, section headings, and hints. */
public final class UiLabel extends UiComponent {
    public enum Kind {HEADING, BODY, HINT}

    private final Supplier<String> text;
    private final Kind kind;
    private int color;
    private boolean wrap;

    public UiLabel(String text, Kind kind) {
        this(() -> text, kind);
    }

    public UiLabel(Supplier<String> text, Kind kind) {
        super(0, 0, 100, kind == Kind.HEADING ? 14 : 11);
        this.text = text;
        this.kind = kind;
        this.color = kind == Kind.BODY ? Ui.TEXT : kind == Kind.HEADING ? Ui.TEXT_FAINT : Ui.TEXT_DIM;
    }

    public UiLabel color(int color) {
        this.color = color;
        return this;
    }

    /** Wraps at the component width; rendering updates the height to fit the wrapped lines. */
    public UiLabel wrap() {
        this.wrap = true;
        return this;
    }

    @Override
    public void render(Canvas canvas, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }
        String value = text.get();
        if (value == null) {
            value = "";
        }
        if (kind == Kind.HEADING) {
            canvas.drawText(value.toUpperCase(Locale.ROOT), x, y, color, false);
            Ui.separator(canvas, x, y + canvas.fontHeight() + 2, width);
            // The separator sits fontHeight + 2 below the top, and the height includes it plus a
            // small margin.
            height = canvas.fontHeight() + 5;
            return;
        }
        if (!wrap) {
            Ui.textClipped(canvas, value, x, y, width, color);
            height = canvas.fontHeight() + 2;
            return;
        }
        int line = 0;
        for (String segment : wrapText(canvas, value, width)) {
            canvas.drawText(segment, x, y + line * (canvas.fontHeight() + 1), color, false);
            line++;
        }
        // max(1, line) keeps empty text one line tall, since wrapText returns no lines for an
        // empty string.
        height = Math.max(1, line) * (canvas.fontHeight() + 1);
    }

    private static List<String> wrapText(Canvas canvas, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // Lines break only at single spaces; a word wider than maxWidth stays whole on its own
        // line.
        for (String word : text.split(" ")) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            // When adding the word would overflow, the line built so far is flushed and the word
            // starts the next line. Example: if "hello world" is wider than maxWidth, "hello"
            // becomes a line and "world" starts the next. A first word is always accepted, even
            // when it is too wide.
            if (canvas.textWidth(candidate) > maxWidth && current.length() != 0) {
                lines.add(current.toString());
                current.setLength(0);
                current.append(word);
            } else {
                current.setLength(0);
                current.append(candidate);
            }
        }
        if (current.length() > 0) {
            lines.add(current.toString());
        }
        return lines;
    }
}
