package com.ixnenex.item;

import com.ixnenex.fabric.features.autosorter.AutoDistributionLogic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Use runs auto distribution on the server (both loaders). The logic sets the item cooldown and
 * swings the hand itself, so use only consumes the click.
 */
public class AutoDistributionItem extends Item {
    public AutoDistributionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            AutoDistributionLogic.execute(serverLevel, serverPlayer);
        }
        return InteractionResult.CONSUME;
    }
}
