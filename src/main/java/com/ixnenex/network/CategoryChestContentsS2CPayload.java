/*
 * Sends two things from server to client: a flag for whether advanced crafting is on, and a map
 * from integer item id to total count. The codec writes the flag, then the entry count, then each
 * id and count as var-ints, and decoding reads them back in that order while dropping bad entries.
 * On arrival the handler runs on the main thread. It pushes each part into the open menu when that
 * menu implements the matching interface, then marks the player's inventory changed.
 */
package com.ixnenex.network;

import com.ixnenex.crafting.AdvancedCraftingMenuAccess;
import com.ixnenex.crafting.CategoryChestNearbyContents;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Tells the client whether advanced crafting is enabled for the open menu, together with
 * the item id to count totals of nearby category chests.
 */
public record CategoryChestContentsS2CPayload(boolean advancedCraftingEnabled, Int2IntMap itemIdToCount)
		implements CustomPacketPayload {
	public static final Type<CategoryChestContentsS2CPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "category_chest_contents_s2c")
	);

	public static final StreamCodec<FriendlyByteBuf, CategoryChestContentsS2CPayload> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public CategoryChestContentsS2CPayload decode(FriendlyByteBuf buf) {
					boolean enabled = buf.readBoolean();
					int size = buf.readVarInt();
					// Initial capacity is capped by the bytes still unread, so a large claimed
					// size can't pre-size a huge map; for example, size 1000 with 40 bytes left
					// starts at capacity 40 and the map still grows as entries arrive.
					Int2IntOpenHashMap map = new Int2IntOpenHashMap(Math.max(0, Math.min(size, buf.readableBytes())));
					for (int i = 0; i < size; i++) {
						int id = buf.readVarInt();
						int count = buf.readVarInt();
						// Entries with a negative id or a count of zero or less are still read but
						// not stored, which keeps the buffer aligned for the next pair.
						if (id >= 0 && count > 0) {
							map.put(id, count);
						}
					}
					return new CategoryChestContentsS2CPayload(enabled, map);
				}

				@Override
				public void encode(FriendlyByteBuf buf, CategoryChestContentsS2CPayload payload) {
					buf.writeBoolean(payload.advancedCraftingEnabled);
					Int2IntMap map = payload.itemIdToCount;
					buf.writeVarInt(map.size());
					for (Int2IntMap.Entry entry : map.int2IntEntrySet()) {
						buf.writeVarInt(entry.getIntKey());
						buf.writeVarInt(entry.getIntValue());
					}
				}
			};

	@Override
	public Type<CategoryChestContentsS2CPayload> type() {
		return TYPE;
	}

	public static void handle(CategoryChestContentsS2CPayload payload, IPayloadContext context) {
		// The menu changes run on the main thread through enqueueWork, not on the network thread
		// that decoded the payload.
		context.enqueueWork(() -> {
			Player player = context.player();
			if (player == null) {
				return;
			}
			if (player.containerMenu instanceof AdvancedCraftingMenuAccess access) {
				access.ixnenex$setAdvancedCraftingEnabled(payload.advancedCraftingEnabled());
			}
			if (player.containerMenu instanceof CategoryChestNearbyContents provider) {
				provider.ixnenex$setNearbyCategoryChestCounts(payload.itemIdToCount());
			}
			player.getInventory().setChanged();
		});
	}
}
