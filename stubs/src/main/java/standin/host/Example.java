// The host's part: the start. Boots the loader named on the command line with the mod, runs a few ticks, exits.
package standin.host;

public final class Example {
    private Example() {
    }

    /** {@code java -javaagent:<stubs jar>=<loader> -cp ... standin.host.Example fabric|neoforge} */
    public static void main(String[] args) {
        String loader = args.length > 0 ? args[0] : "fabric";
        Game game = "neoforge".equals(loader) ? NeoForgeBoot.start() : FabricBoot.start();
        game.tick(20);
        System.out.println("[host] " + loader + " started; after 20 ticks: " + game);
        System.exit(0);
    }
}
