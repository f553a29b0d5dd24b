// Stand-in for Minecraft 26.1 net.minecraft.network.RegistryFriendlyByteBuf: a FriendlyByteBuf that knows the registries.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.StandInRegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    /** An empty buffer for writing. */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        super();
        this.registryAccess = registryAccess;
    }

    /** Shares the bytes of {@code source} (as the game wraps a ByteBuf). */
    public RegistryFriendlyByteBuf(FriendlyByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    /** Stand-in: an empty buffer over the run's registries ({@link StandInRegistryAccess#get()}). */
    public RegistryFriendlyByteBuf() {
        this(StandInRegistryAccess.get());
    }
}
