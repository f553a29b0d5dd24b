package com.ixnenex.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/** Turns the mob it is used on into that mob's spawn egg. Players and mobs without an egg are left alone. */
public class EggifierItem extends Item {
    public EggifierItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        SpawnEggItem egg = SpawnEggItem.byId(target.getType());
        if (target instanceof Player || egg == null) {
            return InteractionResult.PASS;
        }
        // The client only acknowledges the use; the server removes the mob and hands out the egg.
        if (!player.level().isClientSide()) {
            target.discard();
            ItemStack eggStack = new ItemStack(egg);
            // An egg that does not fit in the inventory drops where the mob stood.
            if (!player.getInventory().add(eggStack)) {
                player.level().addFreshEntity(new ItemEntity(player.level(), target.getX(), target.getY(), target.getZ(), eggStack));
            }
        }
        return InteractionResult.SUCCESS;
    }
}
