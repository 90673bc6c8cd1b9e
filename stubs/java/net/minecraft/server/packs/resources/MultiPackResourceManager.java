// Stand-in for Minecraft's resource manager over several packs: each pack is a folder (or jar
// root) holding assets/<namespace>/...; a later pack wins over an earlier one.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class MultiPackResourceManager {
    private final Map<String, Path> packs;

    /** Packs by id, in load order. */
    public MultiPackResourceManager(Map<String, Path> packs) {
        this.packs = packs;
    }

    public Optional<Resource> getResource(Identifier id) {
        Optional<Resource> found = Optional.empty();
        for (Map.Entry<String, Path> pack : packs.entrySet()) {
            Path file = pack.getValue().resolve("assets/" + id.namespace() + "/" + id.path());
            if (Files.isRegularFile(file)) found = Optional.of(new Resource(pack.getKey(), id, file));
        }
        return found;
    }

    /** Every file under assets/<namespace>/<directory>/ of the packs that the filter takes. */
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new HashMap<>();
        for (Map.Entry<String, Path> pack : packs.entrySet()) {
            Path assets = pack.getValue().resolve("assets");
            try (Stream<Path> files = Files.isDirectory(assets) ? Files.walk(assets) : Stream.empty()) {
                files.filter(Files::isRegularFile).forEach(file -> {
                    Path relative = assets.relativize(file);
                    Identifier id = Identifier.fromNamespaceAndPath(relative.getName(0).toString(),
                            relative.subpath(1, relative.getNameCount()).toString());
                    if (id.path().startsWith(directory + "/") && filter.test(id)) {
                        found.put(id, new Resource(pack.getKey(), id, file));
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
