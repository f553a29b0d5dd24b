// The host's part: a Java agent that boots sponge-mixin, as Fabric Loader and FML do, and applies the mod's mixin configs.
package standin.agent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * {@code -javaagent:<stubs jar>=fabric} reads the "mixins" of {@code fabric.mod.json};
 * {@code =neoforge} reads the {@code [[mixins]]} of {@code META-INF/neoforge.mods.toml}.
 * Client and server run in one JVM, so the side is CLIENT and the "client" lists apply too.
 */
public final class MixinAgent {
    /** The loader named on the agent's command line: "fabric" or "neoforge". */
    public static volatile String loader;
    /** Each class whose mixins failed to apply, with the error; a run or test reads it. */
    public static final List<String> FAILURES = new java.util.concurrent.CopyOnWriteArrayList<>();

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        loader = args == null || args.isBlank() ? "fabric" : args.trim();
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", StandinMixinBootstrap.class.getName());
        System.setProperty("mixin.env.remapRefMap", "false");
        MixinBootstrap.init();
        for (String config : mixinConfigs(loader)) {
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandinMixinService.transformer();
        // Fabric's class loader asks the transformer for the inner classes mixins bring (renamed, e.g. a local record);
        // the agent defines them beside their target, through ClassLoader.defineClass, opened to it here.
        instrumentation.redefineModule(ClassLoader.class.getModule(), java.util.Set.of(), java.util.Map.of(),
                java.util.Map.of("java.lang", java.util.Set.of(MixinAgent.class.getModule())), java.util.Set.of(), java.util.Map.of());
        instrumentation.addTransformer(new Transformer(transformer));
    }

    static List<String> mixinConfigs(String loader) throws Exception {
        List<String> configs = new ArrayList<>();
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        if ("neoforge".equals(loader)) {
            try (InputStream in = cl.getResourceAsStream("META-INF/neoforge.mods.toml")) {
                if (in == null) {
                    return configs;
                }
                Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                List<Config> mixins = toml.get("mixins");
                if (mixins != null) {
                    for (Config mixin : mixins) {
                        configs.add(mixin.get("config"));
                    }
                }
            }
        } else {
            try (InputStream in = cl.getResourceAsStream("fabric.mod.json")) {
                if (in == null) {
                    return configs;
                }
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("mixins")) {
                    for (JsonElement e : json.getAsJsonArray("mixins")) {
                        configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                    }
                }
            }
        }
        return configs;
    }

    /** Hands every class that is not the JDK's or the mixin library's to the mixin transformer. */
    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer transformer;
        private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

        Transformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (className == null || loader == null || redefined != null || skipped(className) || busy.get()) {
                return null;
            }
            busy.set(true);
            try {
                String name = className.replace('/', '.');
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                if (out != bytes) {
                    defineGeneratedInnerClasses(loader, className, out, domain);
                }
                return out == bytes ? null : out;
            } catch (Throwable t) {
                FAILURES.add(className + ": " + t);
                System.err.println("[standin] mixin transformation of " + className + " failed: " + t);
                t.printStackTrace();
                return null;
            } finally {
                busy.set(false);
            }
        }

        /** Defines each class named in {@code out} as {@code className$...} that only the transformer can generate. */
        private void defineGeneratedInnerClasses(ClassLoader loader, String className, byte[] out, ProtectionDomain domain) throws Exception {
            java.util.Set<String> names = new java.util.LinkedHashSet<>();
            new org.objectweb.asm.ClassReader(out).accept(new org.objectweb.asm.commons.ClassRemapper(new org.objectweb.asm.tree.ClassNode(),
                    new org.objectweb.asm.commons.Remapper() {
                        @Override
                        public String map(String internalName) {
                            names.add(internalName);
                            return internalName;
                        }
                    }), 0);
            Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class, ProtectionDomain.class);
            define.setAccessible(true);
            for (String n : names) {
                if (n.startsWith(className + "$") && loader.getResource(n + ".class") == null) {
                    byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), n.replace('/', '.'));
                    if (generated != null) {
                        define.invoke(loader, n.replace('/', '.'), generated, 0, generated.length, domain);
                    }
                }
            }
        }

        private static boolean skipped(String n) {
            return n.startsWith("java/") || n.startsWith("javax/") || n.startsWith("jdk/") || n.startsWith("sun/")
                || n.startsWith("com/sun/") || n.startsWith("org/spongepowered/") || n.startsWith("org/objectweb/")
                || n.startsWith("standin/agent/") || n.startsWith("com/google/") || n.startsWith("org/junit/")
                || n.startsWith("org/apache/maven/") || n.startsWith("it/unimi/");
        }
    }
}
