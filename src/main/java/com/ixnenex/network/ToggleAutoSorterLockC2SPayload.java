/*
 * Asks the server to toggle the auto-sorter lock on one slot, identified by a single var-int
 * index. The handler needs a server-side player and runs AutoSorterLocking.toggleLocked on the
 * main thread; the index is passed on as received, so its meaning and range are set by that
 * method.
 */
package com.ixnenex.network;

import com.ixnenex.item.AutoSorterLocking;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ToggleAutoSorterLockC2SPayload(int slotIndex) implements CustomPacketPayload {
	public static final Type<ToggleAutoSorterLockC2SPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "toggle_auto_sorter_lock_c2s")
	);

	public static final StreamCodec<FriendlyByteBuf, ToggleAutoSorterLockC2SPayload> STREAM_CODEC =
			new StreamCodec<>() {
				@Override
				public ToggleAutoSorterLockC2SPayload decode(FriendlyByteBuf buf) {
					return new ToggleAutoSorterLockC2SPayload(buf.readVarInt());
				}

				@Override
				public void encode(FriendlyByteBuf buf, ToggleAutoSorterLockC2SPayload payload) {
					buf.writeVarInt(payload.slotIndex);
				}
			};

	@Override
	public Type<ToggleAutoSorterLockC2SPayload> type() {
		return TYPE;
	}

	public static void handle(ToggleAutoSorterLockC2SPayload payload, IPayloadContext context) {
		if (context.player() instanceof ServerPlayer player) {
			// enqueueWork moves the inventory change off the network thread onto the server
			// thread.
			context.enqueueWork(() -> AutoSorterLocking.toggleLocked(player, payload.slotIndex));
		}
	}
}
