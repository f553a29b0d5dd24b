// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.ValueOutput: where saved data is written.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);

    <T> void storeNullable(String key, Codec<T> codec, T value);

    void putByte(String key, byte value);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putString(String key, String value);

    ValueOutputList childrenList(String key);

    void discard(String key);

    interface ValueOutputList {
        ValueOutput addChild();

        boolean isEmpty();
    }
}
