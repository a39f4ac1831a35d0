package com.altador;

import static com.altador.StandIn.drawn;
import static com.altador.StandIn.onlyWidgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altador.config.AltaDorConfig;
import com.altador.hud.Stopwatch;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The key mappings, the welcome message, saving and loading the config, and the error guard. */
class KeysAndConfigTest {

    @TempDir
    Path dir;

    private static long count(String output, String text) {
        return output.lines().filter(line -> line.contains(text)).count();
    }

    @Test
    void theStopwatchKeyStartsStopsAndWithSneakResets() throws Exception {
        AltaDorConfig config = onlyWidgets("stopwatch");
        config.widget("stopwatch").style = "value";
        List<String> texts = drawn(new StandIn(dir).write(config).run("join", "bind key.altador.stopwatch 71",
                "press 71", "release 71", "tick 10", "press 71", "release 71", "tick", "text", "tick 10", "text",
                "press 340", "press 71", "tick", "text"));
        assertEquals(2, texts.size(), texts.toString());
        assertEquals(texts.get(0), texts.get(1));
        assertTrue(texts.get(0).matches("0\\.[4-6]"), texts.toString());
    }

    @Test
    void theToggleHudKeySwitchesTheOverlayAndSavesIt() throws Exception {
        StandIn client = new StandIn(dir).write(onlyWidgets("day_counter"));
        List<String> texts = drawn(client.run("join", "bind key.altador.toggle_hud 72", "tick", "text",
                "press 72", "release 72", "tick", "text"));
        assertEquals(List.of("Day ", "1"), texts);
        assertFalse(client.saved().getBool("hudEnabled", true));
    }

    @Test
    void theWelcomeComesAboutTwoSecondsAfterJoiningOnceASession() throws Exception {
        AltaDorConfig config = onlyWidgets();
        config.showWelcomeMessage = true;
        StandIn client = new StandIn(dir).write(config);
        String welcome = "[CHAT] [Quick Widgets] Loaded with 38 widgets. Press Right Shift to open the settings.";
        String output = client.run("join", "tick 38", (StandIn.Check) () -> assertEquals(0, count(client.output(), welcome)),
                "tick 3", "leave", "join", "tick 45");
        assertEquals(1, count(output, welcome), output);

        output = client.run("bind key.altador.open_config -1", "join", "tick 41");
        assertTrue(output.contains("The settings key is unbound \u2014 set it under Options, Controls."), output);

        config.showWelcomeMessage = false;
        assertEquals(0, count(client.write(config).run("join", "tick 41"), "[CHAT]"));
    }

    @Test
    void changesAreSavedTwoSecondsAfterTheFirstAndAtOnceOnDisconnectOrClosingAScreen() throws Exception {
        StandIn client = new StandIn(dir).write(onlyWidgets("day_counter"));
        StandIn.Check saved = () -> assertFalse(client.saved().getBool("hudEnabled", true));
        StandIn.Check notYet = () -> assertTrue(client.saved().getBool("hudEnabled", false));
        client.run("bind key.altador.toggle_hud 72", "join", "tick", notYet, "press 72", "release 72",
                "tick 30", notYet, "tick 15", saved);

        client.write(onlyWidgets("day_counter"));
        client.run("bind key.altador.toggle_hud 72", "join", "tick", "press 72", "tick", notYet, "leave", saved);

        client.write(onlyWidgets("day_counter"));
        // General's Show the HUD switch, then Done.
        client.run("join", "press 344", "tick", "mouse 50 208\ndown 0\nup 0\ntick", "mouse 300 50\ndown 0\nup 0",
                notYet, "mouse 432 244\ndown 0\nup 0", saved);
    }

    @Test
    void theFirstStartWritesDefaultsAndAnOlderSchemaKeepsLayoutButResetsOptions() throws Exception {
        StandIn client = new StandIn(dir);
        client.run();
        assertEquals(AltaDorConfig.SCHEMA_VERSION, client.saved().getInt("schemaVersion", 0));

        for (int schema = 1; schema < AltaDorConfig.SCHEMA_VERSION; schema++) {
            client.write("{\"schemaVersion\": " + schema + ", \"widgets\": {\"fps\": {\"enabled\": false,"
                    + " \"anchor\": \"BOTTOM_RIGHT\", \"offsetX\": -9, \"textColor\": \"#FF00FF00\","
                    + " \"options\": {\"showMinMax\": true}}}}");
            String output = client.run();
            assertTrue(output.contains("Config upgraded from schema " + schema + " to 3"), output);
            var fps = client.saved().getObj("widgets").getObj("fps");
            assertEquals("BOTTOM_RIGHT", fps.getString("anchor", ""));
            assertEquals(-9, fps.getInt("offsetX", 0));
            assertEquals("#FF00FF00", fps.getString("textColor", ""));
            assertFalse(fps.getBool("enabled", true));
            assertFalse(fps.getObj("options").getBool("showMinMax", true));
        }
    }

    @Test
    void aMalformedFileIsKeptAsBakAndTheLogSaysWhy() throws Exception {
        StandIn client = new StandIn(dir).write("{\"hudEnabled\": fals");
        String output = client.run("tick");
        assertTrue(output.contains("Previous config could not be read ("), output);
        assertEquals("{\"hudEnabled\": fals", Files.readString(dir.resolve("config/altador.json.bak")));
        assertTrue(client.saved().getBool("hudEnabled", false));
    }

    @Test
    void anErrorInTheTickSwitchesTheOverlayOffAndTheGameGoesOn() throws Exception {
        String output = new StandIn(dir).write(onlyWidgets("day_counter")).run("join", "tick", "text",
                "set level.dimension Not An Id", "tick 6", "text", "set player.health 3", "tick");
        assertTrue(output.contains("hit an error during the client tick"), output);
        assertTrue(output.contains("[CHAT] [Quick Widgets] Something went wrong"), output);
        assertEquals(List.of("Day ", "1"), drawn(output));
        assertFalse(output.contains("Cannot run"), output);
    }

    @Test
    void stopwatchElapsedAndLapFigures() throws Exception {
        Stopwatch stopwatch = new Stopwatch();
        assertFalse(stopwatch.hasStarted());
        stopwatch.start();
        Thread.sleep(60);
        stopwatch.stop();
        long first = stopwatch.elapsedMillis();
        assertTrue(first >= 60 && first < 200, Long.toString(first));
        Thread.sleep(40);
        assertEquals(first, stopwatch.elapsedMillis());
        stopwatch.start();
        Thread.sleep(60);
        assertTrue(stopwatch.lapMillis() >= 60 && stopwatch.lapMillis() < stopwatch.elapsedMillis());
        stopwatch.lap();
        assertEquals(1, stopwatch.lapCount());
        assertTrue(stopwatch.lapMillis() < 30);
        stopwatch.reset();
        assertEquals(0, stopwatch.elapsedMillis());
        assertFalse(stopwatch.hasStarted());
    }
}
