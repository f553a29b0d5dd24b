package com.ixnenex;

import standin.host.FabricBoot;
import standin.host.Game;
import standin.host.NeoForgeBoot;

/** Starts the mod in the stand-in host once per test JVM (each test class gets its own JVM). */
public final class Hosts {
    private static Game game;

    private Hosts() {
    }

    public static synchronized Game fabric() {
        if (game == null) {
            game = FabricBoot.start();
        }
        return game;
    }

    public static synchronized Game neoforge() {
        if (game == null) {
            game = NeoForgeBoot.start();
        }
        return game;
    }
}
