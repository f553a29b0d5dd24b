package com.ixnenex.events;

import com.ixnenex.fabric.features.autofishingrod.FishPlusExtras;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

/**
 * FishPlus extra drops for a catch, by FishPlusExtras' rules and the rod in hand (main hand first).
 * A catch the auto rod's handler took over (cancelled) gets them there instead.
 */
@EventBusSubscriber(modid = "ixnenex")
public final class FishPlusHandler {
    private FishPlusHandler() {}

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        FishingHook hook = event.getHookEntity();
        if (!(hook.level() instanceof ServerLevel level))
            return;
        Player player = event.getEntity();
        // Each extra flies from the hook towards the player, as the catch does.
        for (ItemStack extra : generateExtraDrops(level, player)) {
            ItemEntity entity = new ItemEntity(level, hook.getX(), hook.getY(), hook.getZ(), extra);
            entity.setDeltaMovement(player.position().subtract(hook.position()).scale(0.1));
            level.addFreshEntity(entity);
        }
    }

    public static List<ItemStack> generateExtraDrops(ServerLevel level, Player player) {
        ItemStack main = player.getMainHandItem();
        return FishPlusExtras.generateExtraDrops(level, main.getItem() instanceof FishingRodItem ? main : player.getOffhandItem());
    }
}
