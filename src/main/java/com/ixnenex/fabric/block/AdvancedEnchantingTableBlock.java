/*
 * A plain block that opens the vanilla enchanting menu in advanced mode when used without an item.
 * On the server, useWithoutItem asks the block state for its menu provider, which resolves to
 * getMenuProvider here. That builds an EnchantmentMenu bound to this level and position, switches
 * advanced mode on and sets the table as center before returning it.
 */
package com.ixnenex.fabric.block;

import com.ixnenex.enchanting.AdvancedEnchantmentMenuAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Opens a vanilla EnchantmentMenu at its position in advanced mode, with this table as the center
 * for bookshelves and nearby chests.
 */
public class AdvancedEnchantingTableBlock extends Block {
	public AdvancedEnchantingTableBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hitResult) {
		// Only the server opens the menu; openMenu then makes the client show it.
		if (level instanceof ServerLevel) {
			player.openMenu(state.getMenuProvider(level, pos));
		}
		// SUCCESS is returned on both sides, so the interaction ends here on the client too.
		return InteractionResult.SUCCESS;
	}

	@Override
	protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
		return new SimpleMenuProvider((containerId, inventory, player) -> {
			EnchantmentMenu menu = new EnchantmentMenu(containerId, inventory, ContainerLevelAccess.create(level, pos));
			// EnchantmentMenu implements the interface through a mixin.
			AdvancedEnchantmentMenuAccess advanced = (AdvancedEnchantmentMenuAccess) menu;
			// Both are set before the lambda returns, so the player never sees the menu outside
			// advanced mode.
			advanced.ixnenex$setAdvancedEnchantmentEnabled(true);
			advanced.ixnenex$setAdvancedEnchantmentCenter(pos);
			return menu;
		}, Component.translatable("container.enchant"));
	}
}
