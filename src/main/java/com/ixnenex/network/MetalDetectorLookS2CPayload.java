/*
 * Carries the ore position found by the server's metal detector to the client and turns the local
 * player's view toward it. The codec writes x, y and z in that order as VarInts and rebuilds the
 * record with its canonical constructor. handle does not touch the player directly but queues the
 * turn onto the client thread through the payload context.
 */
package com.ixnenex.network;

import com.ixnenex.util.LookAtBlock;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The ore block the metal detector found, each coordinate a VarInt.
 */
public record MetalDetectorLookS2CPayload(int x, int y, int z) implements CustomPacketPayload {
	public static final Type<MetalDetectorLookS2CPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("ixnenex", "metal_detector_look_s2c")
	);

	/**
	 * The order of the fields here is the order on the wire. A negative coordinate still
	 * round-trips, but as a VarInt it takes the full five bytes.
	 */
	public static final StreamCodec<FriendlyByteBuf, MetalDetectorLookS2CPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, MetalDetectorLookS2CPayload::x,
			ByteBufCodecs.VAR_INT, MetalDetectorLookS2CPayload::y,
			ByteBufCodecs.VAR_INT, MetalDetectorLookS2CPayload::z,
			MetalDetectorLookS2CPayload::new
	);

	@Override
	public Type<MetalDetectorLookS2CPayload> type() {
		return TYPE;
	}

	public static void handle(MetalDetectorLookS2CPayload payload, IPayloadContext context) {
		// On the client thread, the local player's view turns to the block centre.
		context.enqueueWork(() -> LookAtBlock.turn(context.player(), payload.x, payload.y, payload.z));
	}
}
