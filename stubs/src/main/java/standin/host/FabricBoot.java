// The host's part: Fabric Loader's boot (DESIGN.md "Start" 2) for the mod on the classpath; mixins are the agent's job.
package standin.host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.impl.FabricLoaderHooks;
import net.fabricmc.fabric.impl.item.DefaultItemComponentsImpl;

public final class FabricBoot {
    private FabricBoot() {}

    public static void main(String[] args) {
        Game game = start();
        game.tick(20);
        System.out.println("[host] Fabric boot done; after 20 ticks: " + game);
    }

    /**
     * Reads every fabric.mod.json on the classpath, runs the `main` entry points, then the `client` ones,
     * applies DefaultItemComponentEvents.MODIFY to the registered items and starts the game. What the mod
     * prints goes straight to standard output.
     */
    public static Game start() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<String> main = new ArrayList<>();
        List<String> client = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    collect(entrypoints, "main", main);
                    collect(entrypoints, "client", client);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read fabric.mod.json", e);
        }
        System.out.println("[host] Fabric entry points: main=" + main + " client=" + client);
        LoaderHooks.CURRENT[0] = new FabricLoaderHooks();
        for (String name : main) {
            ((ModInitializer) create(name, loader)).onInitialize();
        }
        for (String name : client) {
            ((ClientModInitializer) create(name, loader)).onInitializeClient();
        }
        DefaultItemComponentsImpl.apply(FabricLoaderHooks.registries());
        return Game.start();
    }

    /** An entry is a class name, or an object whose "value" is one. */
    private static void collect(JsonObject entrypoints, String key, List<String> into) {
        if (entrypoints == null || !entrypoints.has(key)) {
            return;
        }
        for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
            into.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
        }
    }

    private static Object create(String className, ClassLoader loader) {
        try {
            return Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entry point " + className, e);
        }
    }
}
