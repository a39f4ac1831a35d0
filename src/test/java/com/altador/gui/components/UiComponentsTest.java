package com.altador.gui.components;

import static com.altador.StandIn.drawn;
import static com.altador.StandIn.onlyWidgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altador.StandIn;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UiComponentsTest {

    @TempDir
    Path dir;

    @Test
    void sliderValuesSnapToTheStepFromTheMinimum() {
        double[] value = {0};
        UiSlider slider = new UiSlider("Step", 1, 3, 0.5, () -> value[0], v -> value[0] = v);
        slider.bounds(0, 0, 100, 20);
        // At x 66 of 100, the raw value is 1 + 0.66 × 2 = 2.32. That is 2.64 steps of 0.5 from the
        // minimum, which rounds to 3 steps, giving 2.5.
        slider.mouseClicked(66, 10, 0);
        assertEquals(2.5, value[0]);
        slider.mouseDragged(99.9, 10, 0, 0, 0);
        assertEquals(3.0, value[0]);
        // After the release, the drag to x 0 must leave the value at 3.
        slider.mouseReleased(99.9, 10, 0);
        slider.mouseDragged(0, 10, 0, 0, 0);
        assertEquals(3.0, value[0]);
    }

    @Test
    void textFieldSelectionMaxLengthAndFilter() {
        UiTextField field = new UiTextField().maxLength(6).filter(Character::isDigit);
        field.bounds(0, 0, 100, 20);
        field.mouseClicked(5, 5, 0);
        // 'a' fails the digit filter, and digits after the sixth are dropped by the length limit.
        for (char c : "12a3456789".toCharArray()) field.charTyped(c, 0);
        assertEquals("123456", field.text());
        // The two presses with argument 1 select the last two digits, 56, and the typed 0 replaces
        // them.
        field.keyPressed(263, 0, 1);
        field.keyPressed(263, 0, 1);
        field.charTyped('0', 0);
        assertEquals("12340", field.text());
        // These two keys together remove the first digit.
        field.keyPressed(268, 0, 0);
        field.keyPressed(261, 0, 0);
        assertEquals("2340", field.text());
    }

    @Test
    void textFieldCutAndPasteGoThroughTheClipboard() throws Exception {
        // The settings screen's search field: select the last two letters, cut, paste twice.
        List<String> texts = drawn(new StandIn(dir).write(onlyWidgets()).run("join", "press 344", "tick",
                "mouse 50 44", "down 0", "up 0", "type abcdef", "press 263 1", "press 263 1", "press 88 2",
                "tick", "text", "press 86 2", "press 86 2", "tick", "text"));
        // abcd shows that the cut took the selected ef out of the field. abcdefef shows it was
        // pasted back twice.
        assertTrue(texts.contains("abcd"), texts.toString());
        assertTrue(texts.contains("abcdefef"), texts.toString());
    }
}
