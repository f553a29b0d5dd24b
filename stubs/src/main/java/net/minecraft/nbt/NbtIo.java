// Stand-in for Minecraft 26.1 net.minecraft.nbt.NbtIo: the binary NBT format (uncompressed), to and from bytes.
package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

public final class NbtIo {
    private NbtIo() {
    }

    public static byte[] writeToBytes(CompoundTag tag) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            write(tag, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static CompoundTag readFromBytes(byte[] data) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            return read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        // Only the compound's entries and its closing end byte are written. The game's write first
        // puts the root's type byte and an empty name, so the two byte forms do not match.
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        // No leading type byte or name is expected, so input written by the game's NbtIo.write is
        // misread here.
        return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag t) {
            out.writeByte(t.value());
        } else if (tag instanceof ShortTag t) {
            out.writeShort(t.value());
        } else if (tag instanceof IntTag t) {
            out.writeInt(t.value());
        } else if (tag instanceof LongTag t) {
            out.writeLong(t.value());
        } else if (tag instanceof FloatTag t) {
            out.writeFloat(t.value());
        } else if (tag instanceof DoubleTag t) {
            out.writeDouble(t.value());
        } else if (tag instanceof StringTag t) {
            out.writeUTF(t.value());
        } else if (tag instanceof ListTag list) {
            byte type = list.isEmpty() ? Tag.TAG_END : list.get(0).getId();
            out.writeByte(type);
            out.writeInt(list.size());
            for (Tag t : list) {
                writePayload(t, out);
            }
        } else if (tag instanceof CompoundTag compound) {
            for (Map.Entry<String, Tag> e : compound.entrySet()) {
                out.writeByte(e.getValue().getId());
                out.writeUTF(e.getKey());
                writePayload(e.getValue(), out);
            }
            out.writeByte(Tag.TAG_END);
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(t, in));
                }
                return compound;
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
