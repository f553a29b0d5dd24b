// Stand-in for Minecraft 26.1 net.minecraft.network.FriendlyByteBuf: a growable byte buffer with Minecraft's wire formats.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * Not a Netty ByteBuf: the bytes live in a plain array with reader and writer indices. A buffer made
 * over another ({@link #FriendlyByteBuf(FriendlyByteBuf)}) shares its bytes and indices.
 */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    /** The bytes and the two indices; shared by wrappers. */
    private static final class Storage {
        byte[] bytes = new byte[64];
        int readerIndex;
        int writerIndex;
    }

    private final Storage storage;

    public FriendlyByteBuf() {
        this.storage = new Storage();
    }

    /** A buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] bytes) {
        this.storage = new Storage();
        this.storage.bytes = Arrays.copyOf(bytes, Math.max(bytes.length, 1));
        this.storage.writerIndex = bytes.length;
    }

    /** Shares the bytes and indices of {@code source}. */
    public FriendlyByteBuf(FriendlyByteBuf source) {
        this.storage = source.storage;
    }

    // ---- indices ----

    public int readableBytes() {
        return storage.writerIndex - storage.readerIndex;
    }

    /** The unread bytes, copied. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(storage.bytes, storage.readerIndex, storage.writerIndex);
    }

    private void ensureWritable(int n) {
        int need = storage.writerIndex + n;
        if (need > storage.bytes.length) {
            storage.bytes = Arrays.copyOf(storage.bytes, Math.max(need, storage.bytes.length * 2));
        }
    }

    private void checkReadable(int n) {
        if (readableBytes() < n) {
            throw new IndexOutOfBoundsException("readerIndex(" + storage.readerIndex + ") + length(" + n + ") exceeds writerIndex(" + storage.writerIndex + ")");
        }
    }

    // ---- raw values (big-endian, as Netty) ----

    public FriendlyByteBuf writeByte(int value) {
        ensureWritable(1);
        storage.bytes[storage.writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        checkReadable(1);
        return storage.bytes[storage.readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeShort(int value) {
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public short readShort() {
        return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
    }

    public FriendlyByteBuf writeInt(int value) {
        writeByte(value >>> 24);
        writeByte(value >>> 16);
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public int readInt() {
        return ((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, storage.bytes, storage.writerIndex, bytes.length);
        storage.writerIndex += bytes.length;
        return this;
    }

    public byte[] readBytes(int length) {
        // This returns a copied byte array, whereas Netty's readBytes(int) returns a new ByteBuf
        // holding those bytes.
        checkReadable(length);
        byte[] out = Arrays.copyOfRange(storage.bytes, storage.readerIndex, storage.readerIndex + length);
        storage.readerIndex += length;
        return out;
    }

    // ---- Minecraft formats ----

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0L) {
            writeByte((int) (value & 0x7FL) | 0x80);
            value >>>= 7;
        }
        return writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) {
                throw new RuntimeException("VarLong too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeUtf(String text) {
        return writeUtf(text, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        // This checks only the character count and throws IllegalArgumentException. The game
        // throws Netty's EncoderException, and it also rejects text whose UTF-8 form is longer
        // than three bytes per allowed character.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // Bad input throws IllegalArgumentException here, where the game throws Netty's
        // DecoderException.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is not allowed: " + length);
        }
        String text = new String(readBytes(length), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public byte[] readByteArray() {
        // A length beyond the readable bytes throws IndexOutOfBoundsException here, whereas the
        // game's readByteArray throws DecoderException.
        return readBytes(readVarInt());
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }
}
