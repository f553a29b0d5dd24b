// Stand-in for Fabric Loader net.fabricmc.api.ClientModInitializer: the `client` entry point type.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
