// Stand-in for the Fabric loader/API (not the real class): only the members this mod and the stand-in client use.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;

/**
 * Finds every fabric.mod.json on the class path, records each mod's id and version, and creates
 * and runs the "client" entrypoints they name.
 */
public final class FabricLoader {

    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern CLIENT = Pattern.compile("\"client\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"");

    private static FabricLoader instance;

    private final Path gameDir;
    private final Map<String, String> modVersions = new LinkedHashMap<>();
    private final List<String> clientEntrypoints = new ArrayList<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static FabricLoader getInstance() {
        // Null before load; Fabric never returns null.
        return instance;
    }

    /** Reads the mods on the class path for a client of the given Minecraft version. */
    public static FabricLoader load(Path gameDir, String minecraftVersion) throws IOException {
        FabricLoader loader = new FabricLoader(gameDir);
        loader.modVersions.put("minecraft", minecraftVersion);
        Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
        while (files.hasMoreElements()) {
            String text;
            try (InputStream in = files.nextElement().openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Takes the first "id" and "version" strings anywhere in the file, not parsed JSON
            // fields.
            Matcher id = ID.matcher(text);
            Matcher version = VERSION.matcher(text);
            if (!id.find() || !version.find()) throw new IOException("fabric.mod.json without an id or version");
            loader.modVersions.put(id.group(1), version.group(1));
            Matcher client = CLIENT.matcher(text);
            if (client.find()) {
                Matcher entry = STRING.matcher(client.group(1));
                while (entry.find()) loader.clientEntrypoints.add(entry.group(1));
            }
        }
        instance = loader;
        return loader;
    }

    /** Creates each client entrypoint by reflection and initialises it. */
    public void runClientEntrypoints() throws ReflectiveOperationException {
        for (String className : clientEntrypoints) {
            // Class names only; Fabric also takes Class::member entries.
            ClientModInitializer entrypoint = (ClientModInitializer) Class.forName(className)
                    .getDeclaredConstructor().newInstance();
            entrypoint.onInitializeClient();
        }
    }

    public Optional<ModContainer> getModContainer(String id) {
        String version = modVersions.get(id);
        return version == null ? Optional.empty() : Optional.of(() -> () -> () -> version);
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
