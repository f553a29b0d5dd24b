// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.TagValueInput: a ValueInput reading a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter problemReporter;
    private final HolderLookup.Provider lookup;
    private final DynamicOps<Tag> ops;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter problemReporter, HolderLookup.Provider lookup, DynamicOps<Tag> ops, CompoundTag input) {
        this.problemReporter = problemReporter;
        this.lookup = lookup;
        this.ops = ops;
        this.input = input;
    }

    /** Stand-in shortcut: as create with problems discarded. */
    public static ValueInput create(HolderLookup.Provider lookup, CompoundTag input) {
        return new TagValueInput(null, lookup, TagValueOutput.opsFor(lookup), input);
    }

    private TagValueInput wrap(CompoundTag tag) {
        return new TagValueInput(problemReporter, lookup, ops, tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) return Optional.empty();
        // A parse failure gives an empty result and nothing is reported, whereas Minecraft passes
        // the error to its ProblemReporter.
        return codec.parse(ops, tag).result();
    }

    @Override
    public Optional<ValueInputList> childrenList(String key) {
        Tag tag = input.get(key);
        if (!(tag instanceof ListTag list)) return Optional.empty();
        List<ValueInput> children = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof CompoundTag compound) children.add(wrap(compound));
        }
        return Optional.of(new ValueInputList() {
            @Override
            public Iterator<ValueInput> iterator() {
                return children.iterator();
            }
        });
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        return childrenList(key).orElseGet(() -> new ValueInputList() {
            @Override
            public Iterator<ValueInput> iterator() {
                return java.util.Collections.emptyIterator();
            }
        });
    }

    @Override
    public byte getByteOr(String key, byte fallback) {
        return input.getByteOr(key, fallback);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return input.getIntOr(key, fallback);
    }
}
