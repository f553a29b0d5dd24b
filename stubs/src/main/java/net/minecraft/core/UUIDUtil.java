// Stand-in for Minecraft 26.1 net.minecraft.core.UUIDUtil: UUID codecs (four ints, as in the game).
package net.minecraft.core;

import java.util.List;
import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /**
     * Reads and writes the four ints as a list, where the game's codec goes through an int stream.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(
        ints -> ints.size() == 4 ? DataResult.success(uuidFromIntArray(new int[] {ints.get(0), ints.get(1), ints.get(2), ints.get(3)}))
            : DataResult.error(() -> "UUID needs 4 ints, got " + ints),
        uuid -> {
            int[] a = uuidToIntArray(uuid);
            return List.of(a[0], a[1], a[2], a[3]);
        });
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s);
        }
    }, UUID::toString);
    public static final StreamCodec<FriendlyByteBuf, UUID> STREAM_CODEC = StreamCodec.of(FriendlyByteBuf::writeUUID, FriendlyByteBuf::readUUID);

    private UUIDUtil() {
    }

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }
}
