/*
 * Gives a chest block a shared custom name across both halves of a double chest. The name is
 * synced when the block is placed on the server and again from the server ticker that getTicker
 * installs. Both paths decide which half is left and which is right, then pass the two chest
 * entities to CategoryChestBlockEntity.syncNames. Clients keep the stock chest ticker for the lid
 * and get the names through the block entity update packet.
 */
package com.ixnenex.fabric.block;

import com.ixnenex.fabric.blockentity.CategoryChestBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jetbrains.annotations.Nullable;

public class CategoryChestBlock extends ChestBlock {
	/**
	 * Uses the stock chest open and close sounds, and takes the block entity type as a supplier so
	 * it is resolved only when needed.
	 */
	public CategoryChestBlock(Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType,
			BlockBehaviour.Properties properties) {
		super(blockEntityType, SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE, properties);
	}

	@Override
	public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Builds the entity from the type given to the constructor, so a subclass that supplies
		// its own type gets entities of that type.
		return blockEntityType().create(pos, state);
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
			ItemStack stack) {
		// The parent's placement handling runs before the sync, and the sync runs only on the
		// server, because the client receives the result through the block entity data packet.
		super.setPlacedBy(level, pos, state, placer, stack);
		if (!level.isClientSide()) {
			syncDoubleChestName(level, pos, state);
		}
	}

	@Override
	public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
			BlockEntityType<T> type) {
		// The client gets the chest's lid ticker; name syncing runs only on the server.
		if (level.isClientSide()) {
			return super.getTicker(level, state, type);
		}
		// A ticker is returned only when the requested type is this block's own type, which keeps
		// the cast to CategoryChestBlockEntity valid; any other type gets null, so no server
		// ticker.
		return type == blockEntityType()
				? (lvl, pos, st, be) -> CategoryChestBlockEntity.serverTick(lvl, pos, st, (CategoryChestBlockEntity) be)
				: null;
	}

	/**
	 * Stops without change at the first failed check: the state has no TYPE property, the chest is
	 * single, the connected block is not a CategoryChestBlock, or either position holds no
	 * ChestBlockEntity.
	 */
	private static void syncDoubleChestName(Level level, BlockPos pos, BlockState state) {
		if (!state.hasProperty(TYPE)) {
			return;
		}
		ChestType type = state.getValue(TYPE);
		if (type == ChestType.SINGLE) {
			return;
		}
		BlockPos otherPos = getConnectedBlockPos(pos, state);
		BlockState otherState = level.getBlockState(otherPos);
		if (!(otherState.getBlock() instanceof CategoryChestBlock)) {
			return;
		}
		BlockEntity beA = level.getBlockEntity(pos);
		BlockEntity beB = level.getBlockEntity(otherPos);
		if (!(beA instanceof ChestBlockEntity chestA) || !(beB instanceof ChestBlockEntity chestB)) {
			return;
		}
		ChestType otherType = otherState.hasProperty(TYPE) ? otherState.getValue(TYPE) : ChestType.SINGLE;
		ChestBlockEntity leftChest;
		ChestBlockEntity rightChest;
		// This half counts as left if its own type is LEFT or its partner reports RIGHT. For
		// example, this RIGHT and partner LEFT puts the partner on the left. A partner state
		// without TYPE counts as SINGLE, so only this half's type decides.
		if (type == ChestType.LEFT || otherType == ChestType.RIGHT) {
			leftChest = chestA;
			rightChest = chestB;
		} else {
			leftChest = chestB;
			rightChest = chestA;
		}
		CategoryChestBlockEntity.syncNames(level, leftChest, rightChest);
	}

}
