package com.ixnenex.init;

import com.ixnenex.blockentity.CategoryChestBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity type registrations, attached to the mod event bus like ModBlocks.
 */
public final class ModBlockEntities {
    private ModBlockEntities() {
    }

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixnenex");

    /**
     * Valid only on the category chest block, which is resolved when this type is built.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CategoryChestBlockEntity>> CATEGORY_CHEST = BLOCK_ENTITIES.register(
        "category_chest",
        () -> new BlockEntityType<>(CategoryChestBlockEntity::new, ModBlocks.CATEGORY_CHEST.get())
    );

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
