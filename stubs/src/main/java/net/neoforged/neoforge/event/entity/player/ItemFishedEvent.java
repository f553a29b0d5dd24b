// Stand-in for NeoForge 26.1 net.neoforged.neoforge.event.entity.player.ItemFishedEvent: fired when a hook reels in a catch.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

/** Cancelling it discards the catch: no drops are spawned. */
public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> drops;
    private final int rodDamage;
    private final FishingHook hook;

    public ItemFishedEvent(List<ItemStack> drops, int rodDamage, FishingHook hook) {
        super(hook.getPlayerOwner());
        this.drops = drops;
        this.rodDamage = rodDamage;
        this.hook = hook;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public FishingHook getHookEntity() {
        return hook;
    }
}
