// Stand-in for Minecraft 26.1 net.minecraft.network.chat.contents.TranslatableContents: a translation key with arguments, resolved from en_us.json.
package net.minecraft.network.chat.contents;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The en_us text with %s / %1$s replaced by the arguments' strings; the key (or fallback) when untranslated. */
    @Override
    public String plainText() {
        String pattern = Lang.get(key);
        if (pattern == null) {
            pattern = fallback != null ? fallback : key;
        }
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int last = 0;
        int nextArg = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type)) {
                out.append('%');
            } else if ("s".equals(type) || "d".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : nextArg++;
                // An index outside the arguments yields an empty string here, whereas Minecraft
                // treats it as a format error and shows the whole pattern as it stands.
                out.append(index >= 0 && index < args.length ? argText(args[index]) : "");
            } else {
                out.append(m.group());
            }
        }
        out.append(pattern.substring(last));
        return out.toString();
    }

    private static String argText(Object arg) {
        if (arg instanceof Component c) {
            return c.getString();
        }
        return String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }

    /** en_us strings of every assets/&lt;ns&gt;/lang/en_us.json on the classpath, read once. */
    public static final class Lang {
        private static volatile Map<String, String> table;

        private Lang() {
        }

        public static String get(String key) {
            Map<String, String> t = table;
            if (t == null) {
                synchronized (Lang.class) {
                    if (table == null) {
                        table = load();
                    }
                    t = table;
                }
            }
            return t.get(key);
        }

        private static Map<String, String> load() {
            Map<String, String> out = new HashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = TranslatableContents.class.getClassLoader();
            }
            for (String ns : namespaces(loader)) {
                try {
                    Enumeration<URL> urls = loader.getResources("assets/" + ns + "/lang/en_us.json");
                    while (urls.hasMoreElements()) {
                        try (InputStream in = urls.nextElement().openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                                out.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException("Could not read lang file of " + ns + ": " + e.getMessage(), e);
                }
            }
            return out;
        }

        /** Namespaces under assets/ in classpath directories and jars. */
        private static Set<String> namespaces(ClassLoader loader) {
            Set<String> out = new TreeSet<>();
            out.add("minecraft");
            try {
                Enumeration<URL> roots = loader.getResources("assets/");
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    if ("file".equals(url.getProtocol())) {
                        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Path.of(URI.create(url.toString())))) {
                            for (Path p : dirs) {
                                if (Files.isDirectory(p)) {
                                    out.add(p.getFileName().toString());
                                }
                            }
                        }
                    } else if ("jar".equals(url.getProtocol())) {
                        JarURLConnection connection = (JarURLConnection) url.openConnection();
                        connection.setUseCaches(false);
                        try (JarFile jar = connection.getJarFile()) {
                            Enumeration<JarEntry> entries = jar.entries();
                            while (entries.hasMoreElements()) {
                                String name = entries.nextElement().getName();
                                if (name.startsWith("assets/") && name.endsWith("/lang/en_us.json")) {
                                    out.add(name.substring("assets/".length(), name.indexOf('/', "assets/".length())));
                                }
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Could not list assets namespaces: " + e.getMessage(), e);
            }
            return out;
        }
    }
}
