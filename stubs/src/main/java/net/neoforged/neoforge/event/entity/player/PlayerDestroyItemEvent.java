// Stand-in for NeoForge 26.1 net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent: fired when a player's item breaks.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class PlayerDestroyItemEvent extends PlayerEvent {
    private final ItemStack original;
    @Nullable
    private final InteractionHand hand;

    public PlayerDestroyItemEvent(Player player, ItemStack original, @Nullable InteractionHand hand) {
        super(player);
        this.original = original;
        this.hand = hand;
    }

    public ItemStack getOriginal() {
        return original;
    }

    /** The hand the item broke in, or null if it was not held. */
    @Nullable
    public InteractionHand getHand() {
        return hand;
    }
}
