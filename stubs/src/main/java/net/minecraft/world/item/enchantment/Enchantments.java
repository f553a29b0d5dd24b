// Stand-in for Minecraft 26.1 net.minecraft.world.item.enchantment.Enchantments: plain state, nothing drawn.
package net.minecraft.world.item.enchantment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.StandInRegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Keys of the vanilla enchantments, and the loading of every data/&lt;ns&gt;/enchantment/*.json on the
 * classpath (vanilla ones ship with the stand-ins, the mod ships its own).
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");
    public static final ResourceKey<Enchantment> LURE = key("lure");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private static final Pattern PATH = Pattern.compile("data/([a-z0-9_.-]+)/enchantment/([a-z0-9_./-]+)\\.json");

    static {
        // The run's enchantment registry is filled from the classpath just before it is first read.
        StandInRegistryAccess.fillOnFirstRead(Registries.ENCHANTMENT, Enchantments::loadInto);
    }

    private Enchantments() {
    }

    /** Loads this class, which hooks the enchantment loader onto the run's registry (Item's class init calls it). */
    public static void bootstrap() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }

    /** Registers every enchantment found on the classpath into the given (empty, writable) registry. */
    public static void loadInto(Registry<Enchantment> registry) {
        // Minecraft fills its enchantment registry from data packs through its own registry
        // loading, where a later pack's file overrides an earlier one's for the same id, and its
        // Enchantments.bootstrap takes a BootstrapContext and registers definitions built in code.
        // This stub's bootstrap does nothing, and this method reads the JSON files found on the
        // class path instead.
        for (Map.Entry<ResourceKey<Enchantment>, Enchantment> entry : loadFromClasspath().entrySet()) {
            Registry.register(registry, entry.getKey(), entry.getValue());
        }
    }

    /** Reads every data/&lt;ns&gt;/enchantment/&lt;path&gt;.json on the classpath, sorted by id; the first copy of an id wins. */
    public static Map<ResourceKey<Enchantment>, Enchantment> loadFromClasspath() {
        Map<String, String> found = new java.util.TreeMap<>();
        for (Path root : classpathRoots()) {
            scan(root, found);
        }
        Map<ResourceKey<Enchantment>, Enchantment> result = new LinkedHashMap<>();
        ClassLoader loader = Enchantments.class.getClassLoader();
        for (Map.Entry<String, String> entry : found.entrySet()) {
            String resource = entry.getValue();
            try (InputStream in = loader.getResourceAsStream(resource)) {
                if (in == null) {
                    continue;
                }
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                result.put(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(entry.getKey())), Enchantment.fromJson(json));
            } catch (IOException e) {
                throw new UncheckedIOException("cannot read " + resource, e);
            } catch (RuntimeException e) {
                throw new IllegalStateException("bad enchantment file " + resource, e);
            }
        }
        return result;
    }

    private static void note(String resource, Map<String, String> found) {
        Matcher m = PATH.matcher(resource);
        if (m.matches()) {
            found.putIfAbsent(m.group(1) + ":" + m.group(2), resource);
        }
    }

    private static void scan(Path root, Map<String, String> found) {
        try {
            if (Files.isDirectory(root)) {
                Path data = root.resolve("data");
                if (!Files.isDirectory(data)) {
                    return;
                }
                try (Stream<Path> files = Files.walk(data)) {
                    files.filter(Files::isRegularFile)
                        .forEach(p -> note(root.relativize(p).toString().replace(File.separatorChar, '/'), found));
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        note(entries.nextElement().getName(), found);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot scan " + root, e);
        }
    }

    /** The class path entries (a manifest-only jar's Class-Path included) and the roots holding data/. */
    private static List<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                addWithManifest(Paths.get(entry).toAbsolutePath().normalize(), roots);
            }
        }
        try {
            Enumeration<URL> urls = Enchantments.class.getClassLoader().getResources("data");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    roots.add(Paths.get(URI.create(url.toString())).getParent());
                } else if ("jar".equals(url.getProtocol())) {
                    String spec = url.getPath();
                    int bang = spec.indexOf("!/");
                    if (bang > 0 && spec.startsWith("file:")) {
                        roots.add(Paths.get(URI.create(spec.substring(0, bang))));
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // the class path entries above still count
        }
        return new ArrayList<>(roots);
    }

    private static void addWithManifest(Path path, Set<Path> roots) {
        if (!roots.add(path) || !Files.isRegularFile(path) || !path.toString().endsWith(".jar")) {
            return;
        }
        try (JarFile jar = new JarFile(path.toFile())) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath == null) {
                return;
            }
            for (String part : classPath.trim().split("\\s+")) {
                try {
                    URI uri = path.getParent().toUri().resolve(part);
                    addWithManifest(Paths.get(uri).normalize(), roots);
                } catch (IllegalArgumentException e) {
                    // not a local file
                }
            }
        } catch (IOException e) {
            // unreadable jar: skipped
        }
    }
}
