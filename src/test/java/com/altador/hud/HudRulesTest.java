package com.altador.hud;

import static com.altador.StandIn.drawn;
import static com.altador.StandIn.onlyWidgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altador.StandIn;
import com.altador.config.AltaDorConfig;
import com.altador.config.WidgetConfig;
import com.altador.mc.shared.MoonPhase;
import com.altador.widgets.SeedsAt;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudRulesTest {

    @TempDir
    Path dir;

    private List<String> run(AltaDorConfig config, String... commands) throws Exception {
        // The cast hands the commands over as the varargs array itself, so each command becomes
        // its own step.
        return drawn(new StandIn(dir).write(config).run((Object[]) commands));
    }

    @Test
    void tpsIsEstimatedFromGameTimeOnARemoteServer() throws Exception {
        // Joining with a server address makes the world remote, where the estimate comes from game
        // time.
        List<String> texts = run(onlyWidgets("tps"), "join A play.example.net", "tick 45", "text");
        assertTrue(texts.contains("~"), texts.toString());
        // The ~ is listed as a text of its own, so the number is the next entry.
        double tps = Double.parseDouble(texts.get(texts.indexOf("~") + 1));
        assertTrue(tps > 17 && tps <= 20, texts.toString());
    }

    @Test
    void comboIsBrokenByDamageAndByTime() throws Exception {
        // A left press and release, each followed by a tick, lands one hit on the targeted zombie.
        String[] hit = {"down 0", "tick", "up 0", "tick"};
        // Lowering health to 15 after the hit counts as damage.
        List<String> damaged = run(onlyWidgets("combo"), "join", "target entity Zombie 3",
                hit[0], hit[1], hit[2], hit[3], "tick", "text", "set player.health 15", "tick 2", "text");
        // Hidden once the combo is broken, so only the first frame lists it.
        assertEquals(List.of("1", "x"), damaged);

        // Without damage the combo still shows 70 ticks after the hit and is gone 12 ticks later.
        List<String> idle = run(onlyWidgets("combo"), "join", "target entity Zombie 3",
                hit[0], hit[1], hit[2], hit[3], "tick 70", "text", "tick 12", "text");
        assertEquals(List.of("1", "x"), idle);
    }

    @Test
    void slimeSeedPrefersTheOptionThenTheConfigThenTheServer() throws Exception {
        // slime and none are two seeds that the assertions expect to read as yes and no.
        long slime = SeedsAt.slimeAtOrigin(true);
        long none = SeedsAt.slimeAtOrigin(false);
        AltaDorConfig config = onlyWidgets("slime_chunk");
        WidgetConfig widget = config.widget("slime_chunk");
        widget.set("seedOverride", Long.toString(slime));
        config.worldSeedOverride = none;
        String server = "set singleplayerServer.overworld.seed " + none;
        // The widget's own seedOverride wins over both the config seed and the server seed.
        assertTrue(run(config, "join", server, "tick 6", "text").contains("yes"));

        // An empty option falls back to the config's worldSeedOverride.
        widget.set("seedOverride", "");
        config.worldSeedOverride = slime;
        assertTrue(run(config, "join", server, "tick 6", "text").contains("yes"));

        // With neither set, the server's seed decides, as the two runs with different server seeds
        // show.
        config.worldSeedOverride = null;
        assertTrue(run(config, "join", server, "tick 6", "text").contains("no"));
        assertTrue(run(config, "join", "set singleplayerServer.overworld.seed " + slime, "tick 6", "text").contains("yes"));
    }

    @Test
    void moonPhaseAndDayFollowTheClock() {
        // A phase lasts 24000 ticks, and the phase count cycles through 8. -24000 gives 7, so
        // negative times wrap around rather than going negative.
        assertEquals(0, MoonPhase.fromDayTime(23999));
        assertEquals(1, MoonPhase.fromDayTime(24000));
        assertEquals(0, MoonPhase.fromDayTime(8 * 24000));
        assertEquals(7, MoonPhase.fromDayTime(-24000));
    }

    @Test
    void compassBearingFollowsTheYaw() throws Exception {
        AltaDorConfig config = onlyWidgets("compass");
        config.widget("compass").style = "full";
        // The bearing is yRot + 180, wrapped to 0-359. -90 gives 90, E. 180 gives 360, which
        // becomes 0, N. 405 gives 585, which becomes 225, SW.
        assertTrue(run(config, "join", "set player.yRot -90", "tick 2", "text").contains("90\u00b0  E"));
        assertTrue(run(config, "join", "set player.yRot 180", "tick 2", "text").contains("0\u00b0  N"));
        assertTrue(run(config, "join", "set player.yRot 405", "tick 2", "text").contains("225\u00b0  SW"));
    }

    @Test
    void theOverlayHidesAsItsRulesSay() throws Exception {
        AltaDorConfig config = onlyWidgets("day_counter");
        // With the default rules, pressing 290 or 292 hides the overlay, while pressing 256 leaves
        // it drawn.
        assertTrue(run(config, "join", "press 290", "tick", "text").isEmpty());
        assertTrue(run(config, "join", "press 292", "tick", "text").isEmpty());
        assertEquals(List.of("Day ", "1"), run(config, "join", "press 256", "tick", "text"));

        // Turning respectHudHidden and hideWithDebugScreen off, and hideInMenus on, reverses which
        // presses hide it.
        config.respectHudHidden = false;
        config.hideWithDebugScreen = false;
        config.hideInMenus = true;
        assertEquals(List.of("Day ", "1"), run(config, "join", "press 290", "press 292", "tick", "text"));
        assertTrue(run(config, "join", "press 256", "tick", "text").isEmpty());

        // With hudEnabled false nothing is drawn, even with no key pressed.
        config.hudEnabled = false;
        assertTrue(run(config, "join", "tick", "text").isEmpty());
    }

    @Test
    void aWidgetIsKeptOnScreenAtEveryAnchor() throws Exception {
        for (Anchor anchor : Anchor.values()) {
            AltaDorConfig config = onlyWidgets("day_counter");
            WidgetConfig widget = config.widget("day_counter");
            widget.anchor = anchor;
            // Anchors with alignX 0 push the widget 500 left. All others, centred ones included,
            // push it 500 right, well past a 480-wide screen.
            widget.offsetX = anchor.alignX == 0f ? -500 : 500;
            widget.offsetY = anchor.alignY == 0f ? -500 : 500;
            String output = new StandIn(dir).write(config).run("join", "tick", "text");
            int[] at = StandIn.positionOf(output, "Day ");
            // The width is taken as 6 per character of Day 1, and the height as 9.
            int right = at[0] + "Day 1".length() * 6;
            assertTrue(at[0] >= 0 && right <= 480 && at[1] >= 0 && at[1] + 9 <= 270, anchor + " " + output);
            // The widget must also end up on the side it was pushed towards, not just somewhere on
            // screen.
            assertTrue(anchor.alignX == 0f ? at[0] < 60 : right > 420, anchor + " " + output);
        }
    }

    @Test
    void fadeInRisesOverItsTime() throws Exception {
        AltaDorConfig config = onlyWidgets("day_counter");
        config.fadeIn = true;
        config.fadeSeconds = 2f;
        // The shots are taken after 1 tick and after 31 ticks of a 2-second fade.
        new StandIn(dir).write(config).run("join", "tick", "shot " + dir.resolve("early.png"),
                "tick 30", "shot " + dir.resolve("late.png"));
        assertTrue(brightness(dir.resolve("early.png")) < brightness(dir.resolve("late.png")));
    }

    @Test
    void aMostlyLitMoonShowsMoreOfItsFaceThanAMostlyDarkOne() throws Exception {
        AltaDorConfig config = onlyWidgets("moon_phase");
        config.widget("moon_phase").style = "icon";
        // Phase 1 (waning gibbous) on day 1, phase 3 (waning crescent) on day 3.
        new StandIn(dir).write(config).run("join", "set level.dayTime 30000", "tick 6", "shot " + dir.resolve("gibbous.png"),
                "set level.dayTime 78000", "tick 6", "shot " + dir.resolve("crescent.png"));
        assertTrue(brightness(dir.resolve("gibbous.png")) > brightness(dir.resolve("crescent.png")));
    }

    /** The red in the top-left corner, where the widget is drawn, white on the blue sky. */
    private static long brightness(Path picture) throws Exception {
        // 100 by 30 pixels with a red of at most 255 each keep the sum at or below 765000.
        BufferedImage image = ImageIO.read(picture.toFile());
        long sum = 0;
        for (int x = 0; x < 100; x++) {
            // >> binds tighter than &, so the red byte is shifted down before it is masked.
            for (int y = 0; y < 30; y++) sum += image.getRGB(x, y) >> 16 & 0xFF;
        }
        return sum;
    }
}
