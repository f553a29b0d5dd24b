// Stand-in for Fabric Loader net.fabricmc.api.ModInitializer: the `main` entry point type.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
