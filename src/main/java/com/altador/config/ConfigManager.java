package com.altador.config;

import com.altador.json.Json;
import com.altador.json.JsonObj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Loads, saves, imports and exports {@code altador.json}.
 *
 * <p>Writes are debounced but saved synchronously on explicit flush. File writes go
 * through a temp file plus rename.
 */
public final class ConfigManager {

  private static final String FILE_NAME = "altador.json";

  private static final long SAVE_DEBOUNCE_MS = 2_000L;

  private final Path file;
  private final Path exportDefault;
  private AltaDorConfig config = new AltaDorConfig();
  private boolean dirty;
  private long dirtySince;
  private String lastError;

  public ConfigManager(Path configDir) {
    this.file = configDir.resolve(FILE_NAME);
    this.exportDefault = configDir.resolve("altador-export.json");
  }

  public AltaDorConfig config() {
    return config;
  }

  public Path file() {
    return file;
  }

  public Path defaultExportPath() {
    return exportDefault;
  }

  /** Human-readable description of the last load/save failure, or {@code null}. */
  public String lastError() {
    return lastError;
  }

  /** Load the config file, creating defaults when absent and backing up corrupt files. */
  public void load() {
    // Cleared first so lastError only ever describes this load attempt, which init checks
    // afterwards.
    lastError = null;
    if (!Files.isRegularFile(file)) {
      markDirty(); // write out a fresh default file
      return;
    }
    try {
      String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
      AltaDorConfig loaded = new AltaDorConfig();
      loaded.readJson(JsonObj.parse(text));
      this.config = loaded;
    } catch (IOException | RuntimeException e) {
      lastError = e.getMessage() == null ? e.toString() : e.getMessage();
      // The backup is copied before the dirty defaults can overwrite the original file.
      backupCorruptFile();
      config = new AltaDorConfig();
      markDirty();
    }
  }

  private void backupCorruptFile() {
    try {
      Path backup = file.resolveSibling(FILE_NAME + ".bak");
      Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException ignored) {
      // best effort only
    }
  }

  /** Mark the config changed; it will be written out after a short debounce. */
  public void markDirty() {
    // dirtySince records the first change only, so steady edits still save 2 s after the first,
    // not after the last.
    if (!dirty) {
      dirtySince = System.currentTimeMillis();
    }
    dirty = true;
  }

  public boolean isDirty() {
    return dirty;
  }

  /** Called from the client tick: flush once the debounce window has elapsed. */
  public void tick() {
    if (dirty && System.currentTimeMillis() - dirtySince >= SAVE_DEBOUNCE_MS) {
      flush();
    }
  }

  /** Write the config out now if anything changed. */
  public void flush() {
    if (!dirty) {
      return;
    }
    // Cleared before writing; a failed write is not retried until something marks the config dirty
    // again.
    dirty = false;
    writeTo(file, config);
  }

  private boolean writeTo(Path target, AltaDorConfig source) {
    try {
      Path parent = target.getParent();
      if (parent != null) {
        Files.createDirectories(parent);
      }
      // Writing to a sibling .tmp and renaming means a crash mid-write leaves the previous file
      // intact.
      Path temp = target.resolveSibling(target.getFileName() + ".tmp");
      Files.write(temp, Json.write(source.toJson().raw(), true).getBytes(StandardCharsets.UTF_8));
      try {
        Files.move(temp, target,
            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
      } catch (AtomicMoveNotSupportedException e) {
        Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
      }
      return true;
    } catch (IOException e) {
      lastError = "Could not write " + target.getFileName() + ": " + e.getMessage();
      return false;
    }
  }

  /** Export the current config to the given file. Returns success. */
  public boolean exportTo(Path target) {
    lastError = null;
    return writeTo(target, config);
  }

  /** Serialise the current config to a JSON string. */
  public String exportToString() {
    return Json.write(config.toJson().raw(), true);
  }

  /** Import a config from a file, replacing the in-memory config. */
  public boolean importFrom(Path source) {
    lastError = null;
    try {
      String text = new String(Files.readAllBytes(source), StandardCharsets.UTF_8);
      return importFromString(text);
    } catch (IOException e) {
      lastError = "Could not read " + source.getFileName() + ": " + e.getMessage();
      return false;
    }
  }

  /** Import a config from a JSON string. */
  public boolean importFromString(String text) {
    lastError = null;
    if (text == null || text.trim().isEmpty()) {
      lastError = "Nothing to import";
      return false;
    }
    try {
      AltaDorConfig imported = new AltaDorConfig();
      imported.readJson(JsonObj.parse(text));
      // The in-memory config is replaced only after a full successful parse, so a bad import
      // leaves the current config untouched.
      this.config = imported;
      markDirty();
      return true;
    } catch (RuntimeException e) {
      lastError = "Not a valid altador config: " + e.getMessage();
      return false;
    }
  }

  /** Reset to pristine defaults. */
  public void resetToDefaults() {
    config = new AltaDorConfig();
    markDirty();
  }
}
