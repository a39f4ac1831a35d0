package com.altador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    Path dir;

    @Test
    void theClientFindsTheModThroughItsManifestAndInitialisesItOnce() throws Exception {
        String output = new StandIn(dir).run("tick");

        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // every occurrence, even one at the very end of the output.
        assertEquals(1, output.split("Quick Widgets 1.0.0 loaded for Minecraft 26.1", -1).length - 1, output);
        assertTrue(output.contains("38 widgets, config at " + dir.resolve("config/altador.json")), output);
        assertTrue(Files.isRegularFile(dir.resolve("config/altador.json")));
    }
}
