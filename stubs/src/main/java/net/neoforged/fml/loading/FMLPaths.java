// Stand-in for FML net.neoforged.fml.loading.FMLPaths: the game directory (working directory) and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        Path gameDir = Paths.get("").toAbsolutePath().normalize();
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }
}
