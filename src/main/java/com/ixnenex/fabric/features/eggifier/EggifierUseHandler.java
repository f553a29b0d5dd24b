package com.ixnenex.fabric.features.eggifier;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Runs the eggifier before the mob's own interaction, so it also works on mobs that have one
 * (villagers, horses...).
 */
public final class EggifierUseHandler {
    private EggifierUseHandler() {
    }

    public static void init() {
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            ItemStack stack = player.getItemInHand(hand);
            return stack.getItem() instanceof EggifierItem eggifier && entity instanceof LivingEntity living
                ? eggifier.interactLivingEntity(stack, player, living, hand)
                : InteractionResult.PASS;
        });
    }
}
