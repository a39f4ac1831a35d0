/*
 * Drives ConfigManager and WidgetConfig directly against a temporary directory: a full
 * write-then-read round trip, recovery from a truncated file, and parsing of colour strings. Each
 * test builds its own manager or widget, so no state passes between them.
 */
package com.altador.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altador.hud.Anchor;
import com.altador.json.JsonObj;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileTest {

    @TempDir
    Path dir;

    @Test
    void aWholeConfigIsWrittenAndReadBackEqual() {
        ConfigManager writer = new ConfigManager(dir);
        AltaDorConfig config = writer.config();
        // This seed lies beyond 2^53, where doubles stop being exact, so it only survives if a
        // long is read back as a long.
        config.worldSeedOverride = -4172144997902289642L;
        config.theme = Theme.DETAILED;
        config.globalScale = 1.25f;
        WidgetConfig widget = config.widget("server_name");
        widget.enabled = true;
        widget.anchor = Anchor.BOTTOM_RIGHT;
        widget.offsetX = -7;
        // With its top bit set this colour is a negative int, so the test checks that the sign
        // survives the trip.
        widget.textColor = 0x80FF8800;
        // The label holds a quote, a backslash and a newline, and each must be escaped on write
        // and restored on read.
        widget.set("label", "say \"hi\" \\ bye\n");
        // A nested map holding a long, a double and a boolean must keep each element's type, as
        // the list assertion below checks.
        widget.set("nested", Map.of("list", List.of(1L, 2.5, true)));
        writer.markDirty();
        writer.flush();

        ConfigManager reader = new ConfigManager(dir);
        reader.load();

        assertNull(reader.lastError());
        assertEquals(writer.exportToString(), reader.exportToString());
        assertEquals(-4172144997902289642L, reader.config().worldSeedOverride);
        WidgetConfig read = reader.config().widget("server_name");
        assertEquals("say \"hi\" \\ bye\n", read.getString("label", ""));
        assertEquals(0x80FF8800, read.textColor);
        assertEquals(List.of(1L, 2.5, true), read.options.getObj("nested").getList("list"));
    }

    @Test
    void aMalformedFileKeepsTheDefaultsAndIsBackedUp() throws Exception {
        Path file = dir.resolve("altador.json");
        // The text stops inside the widgets object, so parsing fails, and its hudEnabled false
        // must not be applied.
        Files.writeString(file, "{\"hudEnabled\": false, \"widgets\": {");
        ConfigManager manager = new ConfigManager(dir);

        manager.load();

        assertNotNull(manager.lastError());
        assertTrue(manager.config().hudEnabled);
        // The unreadable text is kept unchanged beside the config under a .bak suffix.
        assertEquals("{\"hudEnabled\": false, \"widgets\": {", Files.readString(dir.resolve("altador.json.bak")));
    }

    @Test
    void coloursReadInBothHexFormsAndBadTextKeepsTheValue() {
        WidgetConfig widget = new WidgetConfig();
        widget.readJson(JsonObj.empty().put("textColor", "#80112233").put("backgroundColor", "#445566"));
        assertEquals(0x80112233, widget.textColor);
        // The six-digit form carries no alpha, so the value is 0x445566 with a zero top byte.
        assertEquals(0x445566, widget.backgroundColor);

        // Five digits and a colour name are both rejected, and the values from the previous read
        // stay.
        widget.readJson(JsonObj.empty().put("textColor", "#12345").put("backgroundColor", "blue"));
        assertEquals(0x80112233, widget.textColor);
        assertEquals(0x445566, widget.backgroundColor);
    }
}
