// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.TagValueOutput: a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter problemReporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter problemReporter, DynamicOps<Tag> ops, CompoundTag output) {
        this.problemReporter = problemReporter;
        this.ops = ops;
        this.output = output;
    }

    /** Stand-in shortcut: as createWithContext with problems discarded. */
    public static TagValueOutput create(HolderLookup.Provider registries) {
        return new TagValueOutput(null, opsFor(registries), new CompoundTag());
    }

    /** Registry-aware ops are not modelled: codecs here resolve registry entries by id themselves. */
    static DynamicOps<Tag> opsFor(HolderLookup.Provider registries) {
        return NbtOps.INSTANCE;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // An encoding failure silently leaves the key unset; Minecraft reports the error to its
        // ProblemReporter.
        codec.encodeStart(ops, value).result().ifPresent(tag -> output.put(key, tag));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }

    @Override
    public void putByte(String key, byte value) {
        output.putByte(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        output.putInt(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        output.putFloat(key, value);
    }

    @Override
    public void putString(String key, String value) {
        output.putString(key, value);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new ValueOutputList() {
            @Override
            public ValueOutput addChild() {
                CompoundTag tag = new CompoundTag();
                list.add(tag);
                return new TagValueOutput(problemReporter, ops, tag);
            }

            @Override
            public boolean isEmpty() {
                return list.size() == 0;
            }
        };
    }

    @Override
    public void discard(String key) {
        output.remove(key);
    }

    public CompoundTag buildResult() {
        return output;
    }
}
