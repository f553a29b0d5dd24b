// Stand-in for Fabric Loader net.fabricmc.loader.api.FabricLoader: the config directory only.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** `config/` under the working directory; created if absent. */
    Path getConfigDir();
}
