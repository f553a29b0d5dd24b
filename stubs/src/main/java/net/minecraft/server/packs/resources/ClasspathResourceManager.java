// Stand-in helper (no Minecraft counterpart): a ResourceManager over the classpath (mod and stubs jars are the packs).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

/** Id {@code ns:path} is the classpath file {@code assets/ns/path} (client) or {@code data/ns/path} (server). */
public class ClasspathResourceManager implements ResourceManager {
    private final PackType type;

    public ClasspathResourceManager(PackType type) {
        this.type = type;
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        String path = type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClasspathResourceManager.class.getClassLoader();
        }
        URL url = loader.getResource(path);
        if (url == null) {
            return Optional.empty();
        }
        return Optional.of(new Resource(id.getNamespace(), url::openStream));
    }
}
