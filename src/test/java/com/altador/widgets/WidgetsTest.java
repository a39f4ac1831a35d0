package com.altador.widgets;

import static com.altador.StandIn.drawn;
import static com.altador.StandIn.onlyWidgets;
import static com.altador.StandIn.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altador.StandIn;
import com.altador.config.AltaDorConfig;
import com.altador.config.WidgetConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each widget switched on alone, shown a game state through the stand-in client, and read back. */
class WidgetsTest {

    /**
     * A join command carrying the server name and address; the ping, server_ip, player_count and
     * server_name tests start from it instead of a plain join.
     */
    private static final String SERVER = "join Example play.example.net:25565";

    /**
     * JUnit gives each test a fresh directory, so config written by one test never leaks into
     * another; nested test instances reach it through the outer instance.
     */
    @TempDir
    Path dir;

    /**
     * Each expected string must equal one whole drawn piece, not a substring, because
     * List.contains compares with equals; the failure message lists every piece drawn.
     */
    private static void shows(List<String> texts, String... expected) {
        for (String text : expected) assertTrue(texts.contains(text), text + " in " + texts);
    }

    /**
     * String.matches has to match the entire piece, so the patterns below spell out the full text
     * rather than a fragment.
     */
    private static boolean anyMatches(List<String> texts, String regex) {
        return texts.stream().anyMatch(text -> text.matches(regex));
    }

    @Nested
    class Performance {
        @Test
        void fpsCountsTheFramesDrawn() throws Exception {
            List<String> texts = widget(dir, "fps", "join", "tick 22");
            // The first drawn piece is taken to be the number, with the " fps" label as a separate
            // piece.
            int fps = Integer.parseInt(texts.get(0));
            assertTrue(fps >= 30 && fps <= 70, texts.toString());
            shows(texts, " fps");
        }

        @Test
        void memoryShowsTheHeap() throws Exception {
            List<String> texts = widget(dir, "memory", "join");
            assertTrue(anyMatches(texts, "\\d+ MB"), texts.toString());
            shows(texts, " / ");
        }

        @Test
        void pingShowsTheTabListLatency() throws Exception {
            // Latency 120 in the first tab-list entry should come out as "120" and a separate "
            // ms" piece.
            shows(widget(dir, "ping", SERVER, "set connection.onlinePlayers.0.latency 120"), "120", " ms");
        }

        @Test
        void tpsInSingleplayerComesFromTheServersTickTime() throws Exception {
            // TPS is 1000 divided by the tick time in ms: 80 ms gives 12.5. At 20 ms the same
            // formula gives 50, so the expected "20.0" shows the value capped at 20.
            shows(widget(dir, "tps", "join", "set singleplayerServer.smoothedTickTime 80"), "12.5");
            shows(widget(dir, "tps", "join", "set singleplayerServer.smoothedTickTime 20"), "20.0");
        }

        @Test
        void chunkUpdatesParseTheRendererStatistics() throws Exception {
            // Of the renderer stats string, the pU field (5) is expected as the count and the pC
            // field (3) as the queued figure.
            shows(widget(dir, "chunk_updates", "join", "set levelRenderer.sectionRenderDispatcher.stats C: 12/340 pC: 3 pU: 5"),
                    "5", " (3 queued)");
        }

        @Test
        void gpuMemoryStaysHiddenWithoutADriverReportButShowsInTheLayoutEditor() throws Exception {
            assertEquals(List.of(), widget(dir, "gpu", "join"));
            // Key 344 is KEY_RSHIFT in InputConstants; after it, one tick and a left click at GUI
            // point 50,244, the widget is expected to draw a placeholder instead of nothing.
            shows(widget(dir, "gpu", "join", "press 344", "tick", "mouse 50 244\ndown 0\nup 0"), "not reported");
        }
    }

    @Nested
    class Player {
        @Test
        void coordinates() throws Exception {
            // Y is never set, so "64" is the player's default height in this client.
            shows(widget(dir, "coordinates", "join", "set player.x 100", "set player.z -250"), "100", "64", "-250");
        }

        @Test
        void biomeNameFromItsId() throws Exception {
            shows(widget(dir, "biome", "join", "set level.biome minecraft:dark_forest"), "Dark Forest");
        }

        @Test
        void speedFromThePositionChange() throws Exception {
            List<String> texts = widget(dir, "speed", "join", "set player.velocityX 0.5", "tick 14");
            double speed = Double.parseDouble(texts.get(0));
            // Velocity 0.5 blocks per tick at 20 ticks a second is 10 blocks a second; the range
            // allows for timing slack over the 14 ticks.
            assertTrue(speed > 7 && speed < 12, texts.toString());
        }

        @Test
        void armorDurability() throws Exception {
            // Damage 100 of 363 leaves 263, and 263 divided by 363 is 72.45 percent, shown rounded
            // down to "72%".
            shows(widget(dir, "armor", "join", "give head minecraft:diamond_helmet 1 100 363"), "72%");
        }

        @Test
        void heldItemDurability() throws Exception {
            // Durability left is max minus damage: 1561 minus 10 gives 1551, shown beside the max
            // of 1561.
            shows(widget(dir, "held_item", "join", "give 0 minecraft:diamond_sword 1 10 1561"), "1551", "1561");
        }

        @Test
        void potionEffectsWithTheirTimeLeft() throws Exception {
            List<String> texts = widget(dir, "potion_effects", "join", "effect minecraft:speed 1 600");
            // Amplifier 1 is level II. 600 ticks is 30 seconds, and after a few ticks the time
            // left reads 0:2x.
            assertTrue(anyMatches(texts, "0:2\\d"), texts.toString());

            // Icons only, with the icons switched off, falls back to a text line per effect.
            AltaDorConfig config = onlyWidgets("potion_effects");
            WidgetConfig potions = config.widget("potion_effects");
            // The icons-only style with showIcons off is the case that must fall back to text
            // lines.
            potions.style = "icons";
            potions.set("showIcons", false);
            // The config is written by hand here instead of through widget(), so the style change
            // reaches the client before it runs.
            texts = drawn(new StandIn(dir).write(config).run("join", "effect minecraft:speed 1 600", "tick 6", "text"));
            assertTrue(anyMatches(texts, "Speed II  0:2\\d"), texts.toString());
        }

        @Test
        void saturation() throws Exception {
            shows(widget(dir, "saturation", "join", "set player.foodData.saturationLevel 3.5"), "3.5");
        }

        @Test
        void health() throws Exception {
            shows(widget(dir, "health", "join", "set player.health 7.5"), "7.5", "20.0");
        }

        @Test
        void attackCooldown() throws Exception {
            shows(widget(dir, "attack_cooldown", "join", "set player.attackStrength 0.5"), "50%");
        }

        @Test
        void xpLevelAndProgress() throws Exception {
            shows(widget(dir, "xp", "join", "set player.experienceLevel 5", "set player.experienceProgress 0.5"),
                    "5", "  (50%)");
        }
    }

    @Nested
    class World {
        @Test
        void gameTimeOnTheTwentyFourHourClock() throws Exception {
            // Day time 0 is 06:00 and each 1000 ticks is an hour, so 18000 ticks is 18 hours
            // later, which is midnight.
            shows(widget(dir, "game_time", "join", "set level.dayTime 18000"), "00:00");
        }

        @Test
        void dayCounterFromGameTime() throws Exception {
            // 50000 ticks divided by 24000 per day is 2 whole days, and the counter is expected to
            // show day 3 because it counts from 1.
            shows(widget(dir, "day_counter", "join", "set level.gameTime 50000"), "3");
        }

        @Test
        void realTimeClock() throws Exception {
            List<String> texts = widget(dir, "real_clock", "join");
            assertTrue(anyMatches(texts, ".*\\d{1,2}:\\d\\d.*"), texts.toString());
        }

        @Test
        void weather() throws Exception {
            shows(widget(dir, "weather", "join", "set level.raining true"), "Rain");
        }

        @Test
        void lightLevel() throws Exception {
            // Block light 3 with sky light 0 is expected to show 3, the larger of the two.
            shows(widget(dir, "light_level", "join", "set level.blockLight 3", "set level.skyLight 0"), "3");
        }

        @Test
        void moonPhaseFromDayTime() throws Exception {
            // 50000 ticks is 2 whole days, so the phase index is 2; in Minecraft's phase order
            // that is Last Quarter.
            shows(widget(dir, "moon_phase", "join", "set level.dayTime 50000"), "Last Quarter");
        }

        @Test
        void slimeChunkFromTheWorldSeed() throws Exception {
            // The seed is found by scanning upward from 1 until chunk 0, 0 is a slime chunk, so
            // the test does not hard-code a seed.
            long seed = SeedsAt.slimeAtOrigin(true);
            shows(widget(dir, "slime_chunk", "join", "set singleplayerServer.overworld.seed " + seed), "yes");
        }
    }

    @Nested
    class Combat {
        @Test
        void cpsCountsAttackClicks() throws Exception {
            // Two press-release pairs of mouse button 0, with ticks between, should count 2
            // clicks.
            shows(widget(dir, "cps", "join", "down 0", "tick", "up 0", "tick", "down 0", "tick", "up 0"), "2");
        }

        @Test
        void reachOfTheLastHit() throws Exception {
            // A target at 2.8 blocks is expected to show with two decimals as "2.80".
            shows(widget(dir, "reach", "join", "target entity Zombie 2.8", "down 0", "tick", "up 0"), "2.80");
        }

        @Test
        void comboCountsHits() throws Exception {
            shows(widget(dir, "combo", "join", "target entity Zombie 2.8",
                    "down 0", "tick", "up 0", "tick", "down 0", "tick", "up 0"), "2");
        }

        @Test
        void hitDetectionOnASwingAtAnEntity() throws Exception {
            shows(widget(dir, "hit_detection", "join", "target entity Zombie 3", "down 0", "tick", "up 0"), "Hit!");
        }

        @Test
        void keystrokesShowTheBoundKeys() throws Exception {
            // Key 73 is the code for 'I', which displayName shows as that letter, so rebinding
            // forward replaces W while A, S and D keep their defaults.
            shows(widget(dir, "keystrokes", "join", "bind key.forward 73"), "I", "A", "S", "D");
        }

        @Test
        void sprintIndicator() throws Exception {
            // Key 341 is Left Control; the check and cross marks are both expected to appear in
            // the drawn text.
            shows(widget(dir, "toggle_sprint", "join", "press 341"), "\u2714", "\u2718");
        }
    }

    @Nested
    class Server {
        @Test
        void serverAddress() throws Exception {
            shows(widget(dir, "server_ip", SERVER), "play.example.net:25565");
        }

        @Test
        void playerCount() throws Exception {
            shows(widget(dir, "player_count", SERVER, "players 57"), "57");
        }

        @Test
        void serverNameAndMotdWithoutFormatting() throws Exception {
            // The section-sign codes for colour and bold should be stripped from the MOTD, leaving
            // "Hello there".
            shows(widget(dir, "server_name", SERVER, "set currentServer.motd \u00a7aHello \u00a7lthere"),
                    "Example", "Hello there");
        }
    }

    @Nested
    class Misc {
        @Test
        void stopwatchRunsFromItsKey() throws Exception {
            // Key 71 is 'G'. Ten ticks at 20 a second is 0.5 seconds, and the pattern accepts 0.5
            // up to 1.9 for timing slack.
            List<String> texts = widget(dir, "stopwatch", "join", "bind key.altador.stopwatch 71", "press 71", "tick 10");
            assertTrue(anyMatches(texts, "0\\.[5-9]|1\\.\\d"), texts.toString());
        }

        @Test
        void inventoryAlertWhenAlmostFull() throws Exception {
            String[] commands = new String[33];
            // Filling slots 0 through 32 puts 33 stacks in the main inventory's 36 slots, which
            // should count as almost full.
            for (int slot = 0; slot < 33; slot++) commands[slot] = "give " + slot + " minecraft:dirt";
            shows(widget(dir, "inventory_alert", "join", commands), "Inventory almost full");
        }

        @Test
        void itemCounterAddsUpTheStacks() throws Exception {
            // Stacks of the same item add up across slots: 40 plus 12 is 52.
            shows(widget(dir, "item_counter", "join", "give 3 minecraft:arrow 40", "give 5 minecraft:arrow 12"), "52");
        }

        @Test
        void resourcePackDisplay() throws Exception {
            shows(widget(dir, "pack_display", "join", "pack Faithful 32x"), "Faithful 32x");
        }

        @Test
        void screenshotIndicatorOnTheScreenshotKey() throws Exception {
            // Key 291 is KEY_F2 in InputConstants, the screenshot key.
            shows(widget(dir, "screenshot_indicator", "join", "press 291"), "Screenshot saved");
        }

        @Test
        void compassFacing() throws Exception {
            // In Minecraft yaw, 90 faces west and 180 faces north, so 135 lies between them, at
            // NW.
            shows(widget(dir, "compass", "join", "set player.yRot 135"), "NW");
        }
    }
}
