// Stand-in for Minecraft 26.1 net.minecraft.network.syncher.EntityDataSerializers: the serializers of synced entity values.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    /**
     * Serializers are only appended to this list. Minecraft keeps them in an id map with
     * getSerializer and getSerializedId lookups, but this stub offers no way to find a serializer
     * by its id.
     */
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();

    public static final EntityDataSerializer<Byte> BYTE = register(EntityDataSerializer.forValueType(ByteBufCodecs.BYTE));
    public static final EntityDataSerializer<Integer> INT = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT));
    public static final EntityDataSerializer<Long> LONG = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_LONG));
    public static final EntityDataSerializer<Float> FLOAT = register(EntityDataSerializer.forValueType(ByteBufCodecs.FLOAT));
    public static final EntityDataSerializer<String> STRING = register(EntityDataSerializer.forValueType(ByteBufCodecs.STRING_UTF8));
    public static final EntityDataSerializer<Component> COMPONENT = register(EntityDataSerializer.forValueType(ComponentSerialization.STREAM_CODEC));
    public static final EntityDataSerializer<Optional<Component>> OPTIONAL_COMPONENT = register(EntityDataSerializer.forValueType(ByteBufCodecs.optional(ComponentSerialization.STREAM_CODEC)));
    public static final EntityDataSerializer<Boolean> BOOLEAN = register(EntityDataSerializer.forValueType(ByteBufCodecs.BOOL));
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = register(EntityDataSerializer.forValueType(BlockPos.STREAM_CODEC));
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = register(EntityDataSerializer.forValueType(ByteBufCodecs.optional(BlockPos.STREAM_CODEC)));
    public static final EntityDataSerializer<Direction> DIRECTION = register(EntityDataSerializer.forValueType(
        StreamCodec.of((buf, d) -> buf.writeVarInt(d.get3DDataValue()), buf -> Direction.from3DDataValue(buf.readVarInt()))));
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = register(EntityDataSerializer.forValueType(ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC)));
    /** Sent as item id and count (components are not carried on the wire); copies are real ItemStack copies. */
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = register(new EntityDataSerializer<>() {
        private final StreamCodec<RegistryFriendlyByteBuf, ItemStack> codec = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.getCount());
                if (!stack.isEmpty()) {
                    buf.writeVarInt(BuiltInRegistries.ITEM.getId(stack.getItem()));
                }
            },
            buf -> {
                int count = buf.readVarInt();
                return count <= 0 ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.byId(buf.readVarInt()), count);
            });

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, ItemStack> codec() {
            return codec;
        }

        @Override
        public ItemStack copy(ItemStack value) {
            return value.copy();
        }
    });

    private EntityDataSerializers() {
    }

    /**
     * Returns the serializer so field initializers can register and assign in one step;
     * Minecraft's registerSerializer returns nothing.
     */
    public static <T> EntityDataSerializer<T> register(EntityDataSerializer<T> serializer) {
        SERIALIZERS.add(serializer);
        return serializer;
    }
}
