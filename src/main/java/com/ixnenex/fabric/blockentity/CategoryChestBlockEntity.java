/*
 * Block entity for the category chest that keeps both halves of a double chest under one custom
 * name. serverTick runs for each half on the server, at most once every 20 game ticks. It finds
 * the partner half, orders the two as left and right, and calls syncNames. syncNames copies the
 * chosen name onto any half whose name differs, through setChestCustomName. The overridden update
 * packet and tag send the full saved data, so clients see each rename.
 */
package com.ixnenex.fabric.blockentity;

import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.block.CategoryChestBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jetbrains.annotations.Nullable;

public class CategoryChestBlockEntity extends ChestBlockEntity {
	/**
	 * Game time of this half's last sync attempt; Long.MIN_VALUE means no attempt yet, so the
	 * first tick always syncs.
	 */
	private long lastNameSyncTime = Long.MIN_VALUE;

	public CategoryChestBlockEntity(BlockPos pos, BlockState blockState) {
		// Uses the block entity type registered by the main mod class.
		this(IxneNexFabric.CATEGORY_CHEST_BLOCK_ENTITY, pos, blockState);
	}

	/**
	 * For the NeoForge subclass, which passes its own type.
	 */
	protected CategoryChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
		super(type, pos, blockState);
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, CategoryChestBlockEntity chest) {
		// Repeats the server-side check, so a call made on the client does nothing.
		if (level.isClientSide()) {
			return;
		}
		if (!state.hasProperty(ChestBlock.TYPE)) {
			return;
		}
		if (state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
			return;
		}
		long now = level.getGameTime();
		// Long.MIN_VALUE marks "never synced"; subtracting it would overflow
		if (chest.lastNameSyncTime != Long.MIN_VALUE && now - chest.lastNameSyncTime < 20L) {
			return;
		}
		// The time is stored before the partner lookups, so a failed lookup also waits out the
		// interval. For example, a sync at tick 100 blocks tick 119 (19 < 20) and allows tick 120.
		chest.lastNameSyncTime = now;
		BlockPos otherPos = ChestBlock.getConnectedBlockPos(pos, state);
		BlockState otherState = level.getBlockState(otherPos);
		if (!(otherState.getBlock() instanceof CategoryChestBlock)) {
			return;
		}
		BlockEntity otherBe = level.getBlockEntity(otherPos);
		if (!(otherBe instanceof ChestBlockEntity otherChest)) {
			return;
		}
		ChestType thisType = state.getValue(ChestBlock.TYPE);
		ChestType otherType = otherState.hasProperty(ChestBlock.TYPE) ? otherState.getValue(ChestBlock.TYPE) : ChestType.SINGLE;
		ChestBlockEntity leftChest;
		ChestBlockEntity rightChest;
		// Same left/right rule as the block's placement sync, so both paths pick the same winning
		// name.
		if (thisType == ChestType.LEFT || otherType == ChestType.RIGHT) {
			leftChest = chest;
			rightChest = otherChest;
		} else {
			leftChest = otherChest;
			rightChest = chest;
		}
		syncNames(level, leftChest, rightChest);
	}

	/**
	 * A name counts as blank when it is null or holds only whitespace, and the left name wins
	 * unless it is blank. With left "Ores" and right null, right becomes "Ores". With left "A" and
	 * right "B", right becomes "A".
	 */
	public static void syncNames(Level level, ChestBlockEntity left, ChestBlockEntity right) {
		Component leftName = left.getCustomName();
		Component rightName = right.getCustomName();
		boolean leftBlank = leftName == null || leftName.getString().isBlank();
		boolean rightBlank = rightName == null || rightName.getString().isBlank();
		if (leftBlank && rightBlank) {
			return;
		}
		Component chosen = !leftBlank ? leftName : rightName;
		if (chosen == null || chosen.getString().isBlank()) {
			return;
		}
		// Each half is written only when its name differs, so repeated ticks on an already-synced
		// pair send no updates.
		if (leftBlank || !chosen.equals(leftName)) {
			setChestCustomName(level, left.getBlockPos(), left, chosen);
		}
		if (rightBlank || !chosen.equals(rightName)) {
			setChestCustomName(level, right.getBlockPos(), right, chosen);
		}
	}

	private static void setChestCustomName(Level level, BlockPos pos, ChestBlockEntity chest, Component name) {
		// Applies the chest's current components plus a patch that sets CUSTOM_NAME, which
		// replaces only the name and keeps the other components.
		chest.applyComponents(chest.collectComponents(),
				DataComponentPatch.builder().set(DataComponents.CUSTOM_NAME, name).build());
		// Marks the entity dirty so the new name is saved with the chunk.
		chest.setChanged();
		BlockState state = level.getBlockState(pos);
		// UPDATE_ALL notifies neighbours and sends to clients. Passing the same state as old and new
		// only resends block entity data.
		level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
	}

	@Override
	public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
		// Both overrides send the full saveWithoutMetadata data, which is how the custom name
		// reaches clients after sendBlockUpdated.
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		return saveWithoutMetadata(registries);
	}
}
