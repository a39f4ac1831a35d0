/*
 * Pulls chunk counts out of two debug-text lines with regexes into four public fields, which parse
 * resets to zero on every call. For example, "C: 12/340" in the renderer line gives rendered 12
 * and total 340. The queued and updates fields take the first "pC:" and "pU:" numbers, checking
 * the builder line before the renderer line. A null line, a missing match, or a number too large
 * for an int leaves the field at zero.
 */
package com.altador.mc.shared;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parses render/update/queue chunk counters out of the vanilla renderer debug strings. */
public final class ChunkStats {

    private static final Pattern RENDERED = Pattern.compile("C:\\s*(\\d+)\\s*/\\s*(\\d+)");
    private static final Pattern PENDING = Pattern.compile("pC:\\s*(\\d+)");
    private static final Pattern UPLOADED = Pattern.compile("pU:\\s*(\\d+)");

    public int rendered;
    public int total;
    public int queued;
    public int updates;

    public void parse(String chunkRenderer, String chunkBuilder) {
        rendered = 0;
        total = 0;
        queued = 0;
        updates = 0;

        if (chunkRenderer != null) {
            Matcher matcher = RENDERED.matcher(chunkRenderer);
            if (matcher.find()) {
                rendered = parseInt(matcher.group(1));
                total = parseInt(matcher.group(2));
            }
        }
        for (String line : new String[]{chunkBuilder, chunkRenderer}) {
            if (line == null) {
                continue;
            }
            // A zero counts as not found, so a real 0 in the builder line lets a value in the
            // renderer line replace it.
            if (queued == 0) {
                Matcher matcher = PENDING.matcher(line);
                if (matcher.find()) {
                    queued = parseInt(matcher.group(1));
                }
            }
            if (updates == 0) {
                Matcher matcher = UPLOADED.matcher(line);
                if (matcher.find()) {
                    updates = parseInt(matcher.group(1));
                }
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
}
