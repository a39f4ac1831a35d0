package com.altador.gui;

import static com.altador.StandIn.drawn;
import static com.altador.StandIn.onlyWidgets;
import static com.altador.StandIn.positionOf;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altador.StandIn;
import com.altador.config.AltaDorConfig;
import com.altador.config.WidgetConfig;
import com.altador.json.JsonObj;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings screen used by mouse and keyboard through the stand-in client. Its layout on the
 * 480x270 screen: search field at 16-131 x 36-52; rail entries from y 60 every 16 (How to use at
 * 192, General at 208); list rows from y 44 every 30 with the switch from x 419; Edit Layout at
 * 16-102 and Done at 402-464, both at y 234-254.
 */
class SettingsScreenTest {

    /**
     * join is the first line, so dropping that line leaves the steps that reopen the screen in a
     * world already joined.
     */
    static final String OPEN = "join\npress 344\nrelease 344\ntick";
    /**
     * Lands inside the search field at 16-131 by 36-52.
     */
    static final String SEARCH = click(50, 44);
    /**
     * Lands on the rail entry at y 208.
     */
    static final String GENERAL = click(50, 208);
    /**
     * Lands inside Done at 402-464 by 234-254.
     */
    static final String DONE = click(432, 244);
    /**
     * Scrolling -20 at the middle of the screen, followed by ten ticks, reaches the end of each
     * page used here. A scroll of +20 returns to the top.
     */
    static final String TO_BOTTOM = "mouse 300 150\nscroll -20\ntick 10";
    /**
     * In-Game Time's text colour at the end of its page: the hex field at 377-435 and the swatch at
     * 439-453, both at y 65-85; the picker's square below at y 89-133, the hue bar at 136-145 and
     * the alpha bar at 148-157.
     */
    static final String COLOUR_PICKER = String.join("\n", OPEN, SEARCH, "type day", "tick", click(200, 57),
            TO_BOTTOM, click(200, 170), TO_BOTTOM, click(446, 75));

    @TempDir
    Path dir;

    static String click(int x, int y) {
        // One left press and release at x, y, then a tick, so the screen handles the click before
        // the next step.
        return "mouse " + x + " " + y + "\ndown 0\nup 0\ntick";
    }

    private StandIn client() throws Exception {
        // With no ids, every widget starts off.
        return new StandIn(dir).write(onlyWidgets());
    }

    @Test
    void theRailAndTheSearchFilterTheList() throws Exception {
        List<String> texts = drawn(client().run(OPEN, SEARCH, "type moon", "tick", "text",
                "type zzz", "tick", "text", click(50, 115), "text"));
        // The field shows moonzzz only after the second typing, so its index starts the second
        // frame, and the first frame is everything before it.
        int second = texts.indexOf("moonzzz");
        assertTrue(texts.subList(0, second).contains("Moon Phase"));
        assertFalse(texts.subList(0, second).contains("FPS Counter"));
        // Clicking a rail entry empties the search and brings back its placeholder, so the
        // placeholder's last index starts the third frame.
        int third = texts.lastIndexOf("Search\u2026");
        assertTrue(texts.subList(second, third).contains("Nothing matches that search."));
        // y 115 falls in the fourth rail entry, which spans 108-124 counting from 60 in steps of
        // 16. That entry lists In-Game Time but not FPS Counter.
        assertTrue(texts.subList(third, texts.size()).contains("In-Game Time"));
        assertFalse(texts.subList(third, texts.size()).contains("FPS Counter"));
    }

    @Test
    void searchingFromAWidgetsPageShowsTheMatchesAsTheListIs() throws Exception {
        // y 55 falls in the first list row (44-74) and opens that widget's page. Typing into the
        // search field then shows the list again.
        String output = client().run(OPEN, click(200, 55), SEARCH, "type s", "tick", "text");
        assertFalse(drawn(output).contains("\u2039 Back"), output);
        assertTrue(drawn(output).contains("s"), output);
        assertArrayEquals(new int[]{157, 48}, positionOf(output, "FPS Counter"));
    }

    @Test
    void aRowsSwitchTurnsTheWidgetOnAndTheRestOfTheRowOpensItsPage() throws Exception {
        StandIn client = client();
        // x 440 hits the first row's switch, which starts at x 419. x 200 hits the rest of the row
        // and opens the page.
        List<String> texts = drawn(client.run(OPEN, SEARCH, "type day_c", "tick", click(440, 57),
                click(200, 57), "text", DONE));
        assertTrue(texts.contains("\u2039 Back") && texts.contains("Day Counter"), texts.toString());
        assertTrue(client.saved().getObj("widgets").getObj("day_counter").getBool("enabled", false));
    }

    @Test
    void aWidgetsPageEditsItsSettingsAndEscapeReturnsToTheList() throws Exception {
        StandIn client = client();
        // Day Counter's page: Enabled at y 78-98, Display style's button at 107-126, Size's track at 160.
        List<String> texts = drawn(client.run(OPEN, SEARCH, "type day_c", "tick", click(200, 57),
                click(300, 88), click(300, 116), click(301, 160), "tick", "text", "press 256", "tick", "text", DONE));
        // The config is read after Done, so it holds what the page changed.
        JsonObj widget = client.saved().getObj("widgets").getObj("day_counter");
        assertTrue(widget.getBool("enabled", false));
        assertEquals("full", widget.getString("style", ""));
        // The click at x 301 on the Size track sets 1.75.
        assertEquals(1.75, widget.getDouble("scale", 0), 1e-6);
        // The preview shows the full style chosen by the click at y 116.
        assertTrue(texts.contains("Looks like:  Days survived: 148"), texts.toString());
        // The last title marks the frame drawn after Escape, which must be the list rather than
        // the page.
        List<String> list = texts.subList(texts.lastIndexOf("Quick Widgets"), texts.size());
        assertFalse(list.contains("\u2039 Back"), list.toString());
        assertTrue(list.contains("Day Counter"), list.toString());
    }

    @Test
    void appearanceOpensAndResetThisWidgetRestoresItsDefaults() throws Exception {
        StandIn client = client();
        // In-Game Time's page scrolled to the end: Appearance at y 163, Reset this widget at 200.
        List<String> texts = drawn(client.run(OPEN, SEARCH, "type day", "tick", click(200, 57), TO_BOTTOM,
                click(200, 170), TO_BOTTOM, click(300, 147), "tick", "text", DONE));
        assertTrue(texts.contains("Text colour") && texts.contains("Text shadow"), texts.toString());
        // On the scrolled Appearance section, the click at y 147 leaves padding at 6.
        assertEquals(6, client.saved().getObj("widgets").getObj("game_time").getInt("padding", 0));

        // The same client runs the same path again, starting from the saved 6. Reset this widget
        // at y 200 then brings padding back to 3.
        texts = drawn(client.run(OPEN, SEARCH, "type day", "tick", click(200, 57), TO_BOTTOM,
                click(200, 170), TO_BOTTOM, click(300, 147), click(300, 210), "text", DONE));
        assertEquals(3, client.saved().getObj("widgets").getObj("game_time").getInt("padding", 0));
        assertTrue(texts.contains("In-Game Time reset"), texts.toString());
    }

    @Test
    void resetThisWidgetLeavesTheOtherWidgetsAsTheyWere() throws Exception {
        // Both memory and fps get non-default values, but only memory's page is reset.
        AltaDorConfig config = onlyWidgets();
        config.widget("memory").padding = 9;
        WidgetConfig fps = config.widget("fps");
        fps.padding = 7;
        fps.style = "full";
        StandIn client = new StandIn(dir).write(config);
        // Memory Usage's page scrolled to the end: Reset this widget at y 200.
        client.run(OPEN, SEARCH, "type memory", "tick", click(200, 57), TO_BOTTOM, click(300, 210), DONE);
        JsonObj widgets = client.saved().getObj("widgets");
        // memory's padding of 9 goes back to 3, while fps keeps all that was written.
        assertEquals(3, widgets.getObj("memory").getInt("padding", 0));
        assertEquals(7, widgets.getObj("fps").getInt("padding", 0));
        assertEquals("full", widgets.getObj("fps").getString("style", ""));
    }

    @Test
    void anItemOptionShowsTheItemsName() throws Exception {
        // Item Counter's page scrolled by 3 notches: its item field at y 170-190.
        List<String> texts = drawn(client().run("join", "give 0 minecraft:arrow 5", "press 344", "tick", SEARCH,
                "type item_c", "tick", click(200, 57), "mouse 300 150\nscroll -3\ntick 10", "text",
                click(300, 180), "press 65 2", "type minecraft:stick", "tick", "text"));
        // The last title starts the frame after typing minecraft:stick. The frame before it, taken
        // before editing, names the arrows given to slot 0.
        int second = texts.lastIndexOf("Quick Widgets");
        assertTrue(texts.subList(0, second).contains("\u2192 Arrow"), texts.toString());
        assertTrue(texts.subList(second, texts.size()).contains("Unknown item"), texts.toString());
    }

    @Test
    void generalSwitchesTheHudAndRestylesEveryWidget() throws Exception {
        StandIn client = client();
        // In General, the click at y 50 switches the HUD off and the one at y 82 chooses the
        // DETAILED theme.
        client.run(OPEN, GENERAL, click(300, 50), click(300, 82), DONE);
        JsonObj saved = client.saved();
        assertFalse(saved.getBool("hudEnabled", true));
        assertEquals("DETAILED", saved.getString("theme", ""));
        // fps is still off, yet it gets a background opacity of 170 from the theme.
        assertEquals(170, saved.getObj("widgets").getObj("fps").getInt("backgroundOpacity", 0));
    }

    @Test
    void exportImportAndResetEverything() throws Exception {
        StandIn client = client();
        // General scrolled to the end: Export at y 152, Import at 176, Reset everything at 200.
        List<String> texts = drawn(client.run(OPEN, GENERAL, TO_BOTTOM, click(300, 162), "text",
                "mouse 300 150\nscroll 20\ntick 10", click(300, 50), TO_BOTTOM, click(300, 186), "text",
                TO_BOTTOM, click(300, 210), "text", click(300, 210), "text", DONE));
        // The click at y 50 between export and import turns the HUD off. Reset everything takes
        // two clicks, the first only asking for confirmation. Afterwards fadeIn and fps are on
        // although onlyWidgets turned both off, so those values come from the defaults.
        assertTrue(Files.isRegularFile(dir.resolve("config/altador-export.json")));
        assertTrue(texts.contains("Exported to altador-export.json and copied to clipboard"), texts.toString());
        assertTrue(texts.contains("Imported from clipboard"), texts.toString());
        assertTrue(texts.contains("Click again to confirm"), texts.toString());
        assertTrue(texts.contains("Everything reset to defaults"), texts.toString());
        assertTrue(client.saved().getBool("fadeIn", false));
        assertTrue(client.saved().getObj("widgets").getObj("fps").getBool("enabled", false));
    }

    @Test
    void aFailedImportSaysWhy() throws Exception {
        // A fresh directory holds no export file, so the import has nothing to read.
        List<String> texts = drawn(client().run(OPEN, GENERAL, TO_BOTTOM, click(300, 186), "text"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Import failed: Could not read altador-export.json")),
                texts.toString());
    }

    @Test
    void howToUseOpensTheLayoutEditorAndRightShiftClosesAndSaves() throws Exception {
        StandIn client = client();
        // Two scrolls of -30 reach the end of How to use, where the click at y 210 opens the
        // layout editor.
        String scroll = "mouse 300 150\nscroll -30\ntick 10";
        // After Snap: on is listed, pressing 344 closes the editor. The screen is reopened without
        // rejoining, the HUD is switched off in General, and a second 344 closes the screen, which
        // must save that change.
        List<String> texts = drawn(client.run(OPEN, click(50, 192), scroll, scroll, click(300, 210), "text",
                "press 344", "tick", OPEN.substring(OPEN.indexOf('\n') + 1), GENERAL, click(300, 50), "press 344", "tick"));
        assertTrue(texts.contains("Snap: on"), texts.toString());
        assertFalse(client.saved().getBool("hudEnabled", true));
    }

    @Test
    void editLayoutOpensTheEditor() throws Exception {
        // The Edit Layout button at 16-102 by 234-254 opens the editor, whose toolbar lists Grid:
        // off.
        List<String> texts = drawn(client().run(OPEN, click(50, 244), "text"));
        assertTrue(texts.contains("Grid: off"), texts.toString());
    }

    @Test
    void aColourFieldTakesHexTheSquareTheHueAndTheAlpha() throws Exception {
        StandIn client = client();
        // Each colour() call writes a new config first, so every edit starts from In-Game Time's
        // default text colour.
        String page = COLOUR_PICKER;
        // The click lands inside the picker's square, which spans y 89-133.
        int square = colour(client, page, click(301, 111));
        assertTrue(red(square) > green(square) && green(square) == blue(square), Integer.toHexString(square));
        // After the square, a click on the hue bar at y 140 must make green the largest channel.
        int hue = colour(client, page, click(301, 111), click(250, 140));
        assertTrue(green(hue) > red(hue) && green(hue) > blue(hue), Integer.toHexString(hue));
        // The alpha bar spans y 148-157. With a delta of 1, the top byte may be 127 to 129.
        int alpha = colour(client, page, click(300, 152));
        assertEquals(128, alpha >>> 24, 1);
        // Typed into the hex field at 377-435 and committed, the colour is saved exactly.
        assertEquals(0xFF112233, colour(client, page, click(400, 75), "press 65 2", "type #FF112233", "press 257"));
    }

    @Test
    void thePickerStartsFromATypedColour() throws Exception {
        // #FF3366 at full saturation and value is #FF0040.
        assertEquals(0xFFFF0040, colour(client(), COLOUR_PICKER, click(400, 75), "press 65 2", "type #FF3366",
                "press 257", click(452, 89)));
    }

    private static int colour(StandIn client, String page, String... edits) throws Exception {
        // Writing the config again resets game_time before the run, whatever an earlier call
        // saved.
        client.write(onlyWidgets());
        client.run(page, String.join("\n", edits), DONE);
        // The text after the first character is parsed as hex. It is parsed as a long because
        // eight digits above 7FFFFFFF overflow an int, and the cast keeps the low 32 bits.
        String text = client.saved().getObj("widgets").getObj("game_time").getString("textColor", "");
        return (int) Long.parseLong(text.substring(1), 16);
    }

    private static int red(int argb) {
        // >> binds tighter than &, so the channel is shifted down before it is masked.
        return argb >> 16 & 0xFF;
    }

    private static int green(int argb) {
        return argb >> 8 & 0xFF;
    }

    private static int blue(int argb) {
        return argb & 0xFF;
    }
}
