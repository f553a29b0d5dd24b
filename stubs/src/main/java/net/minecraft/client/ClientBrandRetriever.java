// Stand-in for Minecraft 26.1 net.minecraft.client.ClientBrandRetriever: the client's brand.
package net.minecraft.client;

import standin.host.LoaderHooks;

public final class ClientBrandRetriever {
    private ClientBrandRetriever() {
    }

    public static String getClientModName() {
        return LoaderHooks.current().serverModName();
    }
}
