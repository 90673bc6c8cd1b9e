// Stand-in for Fabric Loader: reads fabric.mod.json from the class path for its entrypoints and
// mixin configs, and gives the config folder under the directory the game runs in.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final JsonObject metadata;

    private FabricLoader() {
        try (Reader reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            metadata = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(Path.of("config").toAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<String> getMixinConfigs() {
        List<String> configs = new ArrayList<>();
        metadata.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
        return configs;
    }

    /** A new instance of each class that fabric.mod.json names under this entrypoint. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        JsonObject all = metadata.getAsJsonObject("entrypoints");
        if (all.has(key)) {
            // Each entry must be a plain class name with a public no-argument constructor in this
            // stub, while Fabric Loader also accepts object entries with an adapter and a value.
            for (var name : all.getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
