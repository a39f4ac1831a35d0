package com.altador.gui;

import static com.altador.StandIn.drawn;
import static com.altador.StandIn.onlyWidgets;
import static com.altador.gui.SettingsScreenTest.OPEN;
import static com.altador.gui.SettingsScreenTest.click;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altador.StandIn;
import com.altador.hud.Anchor;
import com.altador.json.JsonObj;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The layout editor with the Day Counter alone, a 30x8 box at 4, 4 in the top-left corner. The
 * toolbar's buttons (Done, Settings, Arrange, Snap, Grid) are 83 wide from x 24, 4 apart, at y 244-264.
 */
class LayoutEditorTest {

    /**
     * The click at 50, 244 lands on the settings screen's Edit Layout button, at 16-102 by
     * 234-254.
     */
    private static final String EDITOR = OPEN + "\n" + click(50, 244);
    private static final String CLOSE = "press 256\ntick";

    @TempDir
    Path dir;

    private StandIn client() throws Exception {
        return new StandIn(dir).write(onlyWidgets("day_counter"));
    }

    private static String drag(int toX, int toY) {
        // Grabbing at 10, 8 holds the box 6 right of and 4 below its corner at 4, 4. A drop at
        // 120, 60 therefore puts the corner at 114, 56.
        return "mouse 10 8\ndown 0\ndrag " + toX + " " + toY + "\ntick\nup 0\ntick";
    }

    private JsonObj dayCounter(StandIn client) throws Exception {
        return client.saved().getObj("widgets").getObj("day_counter");
    }

    @Test
    void draggingMovesTheWidgetAndKeepsItAfterClosing() throws Exception {
        StandIn client = client();
        // The tick and text after CLOSE draw the HUD once the editor is gone, so the position is
        // the one kept after closing.
        String output = client.run(EDITOR, drag(120, 60), CLOSE, "tick", "text");
        assertEquals(114, dayCounter(client).getInt("offsetX", 0));
        assertEquals(56, dayCounter(client).getInt("offsetY", 0));
        assertArrayEquals(new int[]{114, 56}, StandIn.positionOf(output, "Day "));
    }

    @Test
    void aDropNearTheCentreLineSnapsAndReanchorsWithoutMoving() throws Exception {
        StandIn client = client();
        // Dropped at 233, the 30-wide box would span 227-257, with its middle at 242, close to the
        // screen's middle at 240. Snapping moves it to x 225, centred, with anchor TOP_CENTER and
        // offset 0.
        String output = client.run(EDITOR, drag(233, 60), "text", CLOSE);
        assertEquals("TOP_CENTER", dayCounter(client).getString("anchor", ""));
        assertEquals(0, dayCounter(client).getInt("offsetX", 99));
        assertArrayEquals(new int[]{225, 56}, StandIn.positionOf(output, "Day "));
    }

    @Test
    void altSuspendsSnapping() throws Exception {
        StandIn client = client();
        client.run(EDITOR, "press 342 4", drag(233, 60), CLOSE);
        // With snapping off the corner stays at 227. An offset of 2 is that x measured from the
        // centred 225, so the drop still reanchors to the centre.
        assertEquals(2, dayCounter(client).getInt("offsetX", 99));
    }

    @Test
    void scrollResizesAndArrowsNudge() throws Exception {
        StandIn client = client();
        // The scroll over the box sets its scale, and the click selects the box for the arrow
        // presses. The first press moves it one step right, from x 4 to 5. The second, given an
        // extra argument of 1, moves it ten steps down, from y 4 to 14.
        client.run(EDITOR, "mouse 10 8\nscroll 2\ntick", click(10, 8), "press 262", "tick", "press 264 1", "tick", CLOSE);
        assertEquals(1.1, dayCounter(client).getDouble("scale", 0), 1e-6);
        assertEquals(5, dayCounter(client).getInt("offsetX", 0));
        assertEquals(14, dayCounter(client).getInt("offsetY", 0));
    }

    @Test
    void rightClickSwitchesAWidgetOff() throws Exception {
        StandIn client = client();
        // Mouse button 1 is pressed and released over the box.
        client.run(EDITOR, "mouse 10 8\ndown 1\nup 1\ntick", CLOSE);
        assertFalse(dayCounter(client).getBool("enabled", true));
    }

    @Test
    void theToolbarTogglesSnapAndGridArrangesAndGoesToSettings() throws Exception {
        StandIn client = client();
        // The toolbar steps 87 from x 24, so Snap sits at 285-368, Grid at 372-455, Arrange at
        // 198-281 and Settings at 111-194.
        List<String> texts = drawn(client.run(EDITOR, drag(120, 60), click(320, 254), click(400, 254), "text",
                click(240, 254), click(150, 254), "text"));
        assertTrue(texts.contains("Snap: off") && texts.contains("Grid: on"), texts.toString());
        assertTrue(texts.contains("How to use"), texts.toString());
        // Arrange puts the box, dragged down to y 56, back at y 4.
        assertEquals(4, dayCounter(client).getInt("offsetY", 0));
    }

    @Test
    void doneAndRightShiftClose() throws Exception {
        // x 60 falls on Done at 24-107. The editor counts as closed once no listed text starts
        // with Snap.
        assertTrue(drawn(client().run(EDITOR, click(60, 254), "text")).stream().noneMatch(t -> t.startsWith("Snap")));
        assertTrue(drawn(client().run(EDITOR, "press 344", "tick", "text")).stream().noneMatch(t -> t.startsWith("Snap")));
    }

    @Test
    void anchorOffsetsRoundTripToTheSamePosition() {
        for (Anchor anchor : Anchor.values()) {
            // For each anchor, the offset computed from 480, 37 and 31 must resolve back to 37,
            // and likewise 201 on the vertical axis.
            int offsetX = anchor.offsetForX(480, 37, 31);
            int offsetY = anchor.offsetForY(270, 201, 9);
            assertEquals(37, anchor.resolveX(480, offsetX, 31), anchor.name());
            assertEquals(201, anchor.resolveY(270, offsetY, 9), anchor.name());
        }
    }
}
