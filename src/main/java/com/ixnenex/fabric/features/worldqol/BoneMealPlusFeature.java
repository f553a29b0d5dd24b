/*
 * Lets bone meal grow sugar cane, which otherwise ignores it. A player's use and a dispenser both
 * go through tryGrowSugarCane, which adds one cane block on top of a stalk shorter than three.
 * Both paths fall through to the normal behaviour when the feature is off or the target doesn't
 * qualify. The player path returns PASS, and the dispenser path calls the previously registered
 * bone-meal behaviour.
 */
package com.ixnenex.fabric.features.worldqol;

import com.ixnenex.fabric.config.IxneNexCommonConfig;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BoneMealPlusFeature {

	private BoneMealPlusFeature() {}

	public static void register() {
		UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
			if (!IxneNexCommonConfig.boneMealPlusEnabled()) return InteractionResult.PASS;
			ItemStack stack = player.getItemInHand(hand);
			if (!stack.is(Items.BONE_MEAL)) return InteractionResult.PASS;
			// Only a ServerPlayer is passed on, so on the client the creative-mode check sees
			// null.
			if (!tryGrowSugarCane(stack, level, hitResult.getBlockPos(), player instanceof ServerPlayer sp ? sp : null)) {
				return InteractionResult.PASS;
			}
			return InteractionResult.SUCCESS;
		});
		registerDispenserBehavior();
	}

	public static void registerDispenserBehavior() {
		// The existing behaviour is captured before being replaced, so the new behaviour can
		// delegate to it; with none registered nothing is changed.
		DispenseItemBehavior fallback = DispenserBlock.DISPENSER_REGISTRY.get(Items.BONE_MEAL);
		if (fallback == null) {
			return;
		}

		DispenserBlock.registerBehavior(Items.BONE_MEAL, (source, stack) -> {
			if (!IxneNexCommonConfig.boneMealPlusEnabled()) {
				return fallback.dispense(source, stack);
			}

			Level level = source.level();
			Direction facing = source.state().getValue(DispenserBlock.FACING);
			BlockPos targetPos = source.pos().relative(facing);
			// Growth counts as a successful dispense, so the fallback isn't also run on the same
			// stack.
			if (tryGrowSugarCane(stack, level, targetPos, null)) {
				level.levelEvent(1000, source.pos(), 0);
				level.levelEvent(2000, source.pos(), facing.get3DDataValue());
				return stack;
			}

			// The fallback handles every other bone-meal target, such as crops.
			return fallback.dispense(source, stack);
		});
	}

	public static boolean tryGrowSugarCane(ItemStack boneMealStack, Level level, BlockPos targetPos, @Nullable ServerPlayer player) {
		if (!IxneNexCommonConfig.boneMealPlusEnabled()) return false;
		if (!boneMealStack.is(Items.BONE_MEAL)) return false;

		BlockState state = level.getBlockState(targetPos);
		if (!state.is(Blocks.SUGAR_CANE)) return false;

		// Walking down first lets the click land on any segment: clicking the top of a 2-tall
		// stalk still measures from its base.
		BlockPos bottom = targetPos;
		while (level.getBlockState(bottom.below()).is(Blocks.SUGAR_CANE)) {
			bottom = bottom.below();
		}

		BlockPos top = bottom;
		int height = 1;
		while (level.getBlockState(top.above()).is(Blocks.SUGAR_CANE)) {
			top = top.above();
			height++;
		}
		// With a stalk of height 1 or 2, one block is added; a 3-tall stalk is refused.
		if (height >= 3) return false;

		BlockPos growPos = top.above();
		// A stalk capped by any non-air block can't grow.
		if (!level.getBlockState(growPos).isAir()) return false;

		// On the client nothing is changed, but true is still returned so the use is reported as
		// handled.
		if (!level.isClientSide()) {
			level.setBlock(growPos, Blocks.SUGAR_CANE.defaultBlockState(), Block.UPDATE_ALL);
			// With no player, as from a dispenser, one bone meal is always consumed.
			if (player == null || !player.getAbilities().instabuild) {
				boneMealStack.shrink(1);
			}
			if (level instanceof ServerLevel sl) {
				sl.sendParticles(
				ParticleTypes.HAPPY_VILLAGER,
				growPos.getX() + 0.5D,
				growPos.getY() + 0.5D,
				growPos.getZ() + 0.5D,
				10,
				0.5D,
				0.5D,
				0.5D,
				0.05D);
			}
		}

		return true;
	}
}
