// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager (1.21.1): the assets/ folders on the classpath as one pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final ClassLoader loader = ResourceManager.class.getClassLoader();

    /** assets/<namespace>/<path>. */
    public Optional<Resource> getResource(ResourceLocation loc) {
        // Always reads assets/ from the classpath; Minecraft's server resource manager reads data/
        // from data packs instead.
        URL url = loader.getResource("assets/" + loc.getNamespace() + "/" + loc.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    /** Every file under assets/<namespace>/<folder>/ in any namespace whose location passes the filter. */
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        try {
            for (URL url : Collections.list(loader.getResources("assets"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException open) {
                        // already open
                    }
                }
                Path root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        Path rel = root.relativize(p);
                        if (rel.getNameCount() < 3) continue;
                        String path = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                        if (!path.startsWith(folder + "/")) continue;
                        ResourceLocation loc;
                        try {
                            loc = ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), path);
                        } catch (IllegalArgumentException badName) {
                            continue;
                        }
                        if (filter.test(loc)) out.put(loc, new Resource(p.toUri().toURL()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list assets: " + e, e);
        }
        return out;
    }
}
