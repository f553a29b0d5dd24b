// Stand-in for Minecraft 26.1 net.minecraft.tags.TagLoader: reads tag JSON files from the classpath, lazily, per tag.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A tag {@code ns:path} of registry {@code minecraft:item} is read from every classpath file
 * {@code data/ns/tags/item/path.json} (stubs and mod alike): {"replace": bool, "values": ["id", "#tag",
 * {"id": "...", "required": false}]}. References to other tags are followed; the result is the set of
 * entry ids, whether or not they are registered.
 */
public final class TagLoader {
    private static final Map<TagKey<?>, Set<Identifier>> RESOLVED = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Boolean> EXISTS = new ConcurrentHashMap<>();
    private static final Set<TagKey<?>> KNOWN = ConcurrentHashMap.newKeySet();

    private TagLoader() {
    }

    static void remember(TagKey<?> key) {
        KNOWN.add(key);
    }

    public static String resourcePath(TagKey<?> tag) {
        return "data/" + tag.location().getNamespace() + "/" + Registries.tagsDirPath(tag.registry()) + "/" + tag.location().getPath() + ".json";
    }

    /** The ids in the tag, nested tags flattened. */
    public static Set<Identifier> resolve(TagKey<?> tag) {
        Set<Identifier> cached = RESOLVED.get(tag);
        if (cached != null) {
            return cached;
        }
        Set<Identifier> ids = Collections.unmodifiableSet(resolve(tag, new HashSet<>()));
        RESOLVED.put(tag, ids);
        return ids;
    }

    private static Set<Identifier> resolve(TagKey<?> tag, Set<TagKey<?>> visiting) {
        Set<Identifier> out = new LinkedHashSet<>();
        if (!visiting.add(tag)) {
            return out;
        }
        for (JsonObject file : readFiles(tag)) {
            if (file.has("replace") && file.get("replace").getAsBoolean()) {
                out.clear();
            }
            if (!file.has("values")) {
                continue;
            }
            for (JsonElement value : file.getAsJsonArray("values")) {
                String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                // The "required" flag is ignored here, so a nested tag with no files just adds
                // nothing, whereas Minecraft's tag loading fails the whole tag when a required
                // reference cannot be found.
                if (entry.startsWith("#")) {
                    TagKey<?> nested = TagKey.create(castRegistry(tag.registry()), Identifier.parse(entry.substring(1)));
                    out.addAll(resolve(nested, visiting));
                } else {
                    out.add(Identifier.parse(entry));
                }
            }
        }
        visiting.remove(tag);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<? extends Registry<T>> castRegistry(ResourceKey<?> key) {
        return (ResourceKey<? extends Registry<T>>) key;
    }

    private static List<JsonObject> readFiles(TagKey<?> tag) {
        List<JsonObject> out = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = TagLoader.class.getClassLoader();
        }
        try {
            Enumeration<URL> urls = loader.getResources(resourcePath(tag));
            Set<String> seen = new HashSet<>();
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!seen.add(url.toString())) {
                    continue;
                }
                try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    out.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException | RuntimeException e) {
            // A file that cannot be read or parsed stops resolution with an exception in this
            // stub, whereas Minecraft's TagLoader logs the error and goes on with the other files.
            throw new IllegalStateException("Could not read tag " + tag + ": " + e.getMessage(), e);
        }
        return out;
    }
}
