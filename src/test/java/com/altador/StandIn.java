package com.altador;

import com.altador.config.AltaDorConfig;
import com.altador.config.WidgetConfig;
import com.altador.hud.Anchor;
import com.altador.hud.WidgetRegistry;
import com.altador.json.Json;
import com.altador.json.JsonObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/** Runs the stand-in game client on command lines in one game directory, as a user starts it. */
public final class StandIn {

    /**
     * Matches any output line that starts with two signed integers and a space; group 3 is the
     * rest of the line and may hold spaces or be empty. Other lines never match.
     */
    private static final Pattern DRAWN = Pattern.compile("^(-?\\d+) (-?\\d+) (.*)$", Pattern.MULTILINE);

    final Path dir;
    /**
     * Replaced on every run, so output() only shows the latest run.
     */
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public StandIn(Path dir) {
        this.dir = dir;
    }

    /** Defaults with only the given widgets on, at the top left, without fading or the welcome. */
    public static AltaDorConfig onlyWidgets(String... ids) {
        AltaDorConfig config = new AltaDorConfig();
        config.fadeIn = false;
        config.showWelcomeMessage = false;
        // Defaults go in first so every registered widget is in the map before all of them are
        // switched off.
        new WidgetRegistry().applyDefaults(config);
        config.widgets.values().forEach(widget -> widget.enabled = false);
        for (String id : ids) {
            WidgetConfig widget = config.widget(id);
            widget.enabled = true;
            widget.anchor = Anchor.TOP_LEFT;
            widget.offsetX = 4;
            widget.offsetY = 4;
        }
        return config;
    }

    public Path configFile() {
        return dir.resolve("config").resolve("altador.json");
    }

    public StandIn write(AltaDorConfig config) throws IOException {
        return write(Json.write(config.toJson().raw(), true));
    }

    public StandIn write(String configText) throws IOException {
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), configText);
        return this;
    }

    public JsonObj saved() throws IOException {
        return JsonObj.parse(Files.readString(configFile()));
    }

    /** Something to check once the client has carried out every command before it. */
    public interface Check {
        void run() throws Exception;
    }

    /** Runs the commands and checks in a fresh client; returns what it printed and logged. */
    public String run(Object... steps) throws Exception {
        // Standard error goes into the same stream, so logged lines are interleaved with printed
        // ones. It is restored in finally even when the client or a check throws.
        bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        PrintStream err = System.err;
        System.setErr(out);
        try {
            Main.run(stepwise(steps), out, dir);
        } finally {
            System.setErr(err);
        }
        return output();
    }

    /** What the client printed and logged so far. */
    public String output() {
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Hands the client one step at a time: it asks for more only after carrying out what it has,
     * so a check runs between the commands around it.
     */
    private static Reader stepwise(Object[] steps) {
        // Each call to read hands over text from at most one step. The client therefore has to
        // consume that text before a later Check can run.
        return new Reader() {
            private int next;
            private String pending = "";
            private int at;

            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                // Loops past empty steps, since a Check adds no text, so read never returns 0
                // while steps remain. It returns -1 only once every step is used.
                while (at >= pending.length()) {
                    if (next >= steps.length) return -1;
                    Object step = steps[next++];
                    // Each step ends with a newline. A step that itself contains "\n" delivers
                    // several commands at once, such as drag or click.
                    pending = step instanceof Check ? "" : step + "\n";
                    at = 0;
                    if (step instanceof Check check) {
                        try {
                            check.run();
                        } catch (IOException | RuntimeException | Error e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                // A long step may span several calls; at marks how much of pending is already
                // handed over.
                int count = Math.min(length, pending.length() - at);
                pending.getChars(at, at + count, buffer, offset);
                at += count;
                return count;
            }

            @Override
            public void close() {
            }
        };
    }

    /** The texts that the `text` commands listed, without their positions. */
    public static List<String> drawn(String output) {
        List<String> texts = new ArrayList<>();
        Matcher matcher = DRAWN.matcher(output);
        while (matcher.find()) texts.add(matcher.group(3));
        return texts;
    }

    /** The position of the first listed text equal to {@code text}, or null. */
    public static int[] positionOf(String output, String text) {
        // Scans from the start, so with several listed frames the earliest match wins.
        Matcher matcher = DRAWN.matcher(output);
        while (matcher.find()) {
            if (matcher.group(3).equals(text)) {
                return new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
            }
        }
        return null;
    }

    /** Joins a world with only this widget on, runs the commands, and lists the frame's texts. */
    public static List<String> widget(Path dir, String id, String join, String... commands) throws Exception {
        StandIn client = new StandIn(dir).write(onlyWidgets(id));
        List<String> lines = new ArrayList<>();
        lines.add(join);
        lines.addAll(List.of(commands));
        // Six ticks run before the frame is listed.
        lines.add("tick 6");
        lines.add("text");
        return drawn(client.run(lines.toArray()));
    }
}
