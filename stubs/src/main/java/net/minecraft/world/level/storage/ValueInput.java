// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.ValueInput: where saved data is read from.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInputList> childrenList(String key);

    ValueInputList childrenListOrEmpty(String key);

    byte getByteOr(String key, byte fallback);

    int getIntOr(String key, int fallback);

    interface ValueInputList extends Iterable<ValueInput> {
    }
}
