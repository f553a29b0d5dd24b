/*
 * Declares a deferred block register in the "ixnenex" namespace and registers five blocks. Each
 * registration takes a supplier, so a block and its properties are only built when the block
 * registry fires, not when the class loads. Each private factory builds that block's properties
 * and sets its id. Call register(modEventBus) to attach the register to the mod bus; until then no
 * holder is bound. Other code, such as ModItems, reads the blocks through the holders' get(). Two
 * blocks are light sources you can walk through and break at once, two share wood-like settings,
 * and the enchanting table gives light level 7.
 */
package com.ixnenex.init;

import com.ixnenex.block.AdvancedCraftingTableBlock;
import com.ixnenex.block.AdvancedEnchantingTableBlock;
import com.ixnenex.block.CategoryChestBlock;
import com.ixnenex.block.ShockwaveLightBlock;
import com.ixnenex.block.WaistLanternLightBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private ModBlocks() {
    }

    /**
     * Every block uses the "ixnenex" namespace. Each setId in the factories below repeats this
     * namespace and the exact name passed to register, so a rename has to change both.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "ixnenex");

    /**
     * The supplier runs at block registration, so createShockwaveLightProperties, and with it the
     * system property lookup, is not touched when the class loads. ModItems registers no item for
     * this block.
     */
    public static final DeferredHolder<Block, Block> SHOCKWAVE_LIGHT = BLOCKS.register(
        "shockwave_light",
        () -> new ShockwaveLightBlock(createShockwaveLightProperties())
    );

    /**
     * A second light source built like the shockwave light, but with a fixed level. ModItems
     * registers no item for it either.
     */
    public static final DeferredHolder<Block, Block> WAIST_LANTERN_LIGHT = BLOCKS.register(
        "waist_lantern_light",
        () -> new WaistLanternLightBlock(createWaistLanternLightProperties())
    );

    /**
     * ModItems wraps this block in a BlockItem of the same name through get(), so the name here
     * and the item's name move together.
     */
    public static final DeferredHolder<Block, Block> CATEGORY_CHEST = BLOCKS.register(
        "category_chest",
        () -> new CategoryChestBlock(createCategoryChestProperties())
    );

    public static final DeferredHolder<Block, Block> ADVANCED_CRAFTING_TABLE = BLOCKS.register(
        "advanced_crafting_table",
        () -> new AdvancedCraftingTableBlock(createAdvancedCraftingTableProperties())
    );

    public static final DeferredHolder<Block, Block> ADVANCED_ENCHANTING_TABLE = BLOCKS.register(
        "advanced_enchanting_table",
        () -> new AdvancedEnchantingTableBlock(createAdvancedEnchantingTableProperties())
    );

    /**
     * Attaches BLOCKS to the mod event bus. Without this call none of the holders above is ever
     * bound, and ModItems' block items could not resolve their blocks.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }

    /**
     * Example: starting the JVM with -Dixnenex.shockwaveLightLevel=9 gives 9. A value such as
     * "bright" makes Integer.getInteger fall back to 14. The lambda ignores the state, so every
     * state of the block gets the same level.
     */
    private static BlockBehaviour.Properties createShockwaveLightProperties() {
        // No collision, no occlusion and instant breaking. The light level comes from the JVM
        // system property ixnenex.shockwaveLightLevel, or 14 when that property is absent or
        // not an integer. Valid light levels are 0 to 15, and the value is used as given.
        return BlockBehaviour.Properties.of()
            .noCollision()
            .noOcclusion()
            .instabreak()
            .setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("ixnenex", "shockwave_light")))
            .lightLevel(state -> Integer.getInteger(
                "ixnenex.shockwaveLightLevel",
                14
            ));
    }

    /**
     * Uses the same walk-through, instant-break setup as the shockwave light, but always emits 15
     * and reads no system property.
     */
    private static BlockBehaviour.Properties createWaistLanternLightProperties() {
        return BlockBehaviour.Properties.of()
            .noCollision()
            .noOcclusion()
            .instabreak()
            .setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("ixnenex", "waist_lantern_light")))
            .lightLevel(state -> 15);
    }

    /**
     * Wood-like settings: wood map colour, bass note-block sound, 2.5 for both hardness and blast
     * resistance through strength(float), wood sounds, and lava can set it alight.
     */
    private static BlockBehaviour.Properties createCategoryChestProperties() {
        return BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD)
            .instrument(NoteBlockInstrument.BASS)
            .strength(2.5F)
            .sound(SoundType.WOOD)
            .ignitedByLava()
            .setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("ixnenex", "category_chest")));
    }

    /**
     * Has the same values as the category chest apart from the id. The two factories are separate,
     * so changing one does not change the other.
     */
    private static BlockBehaviour.Properties createAdvancedCraftingTableProperties() {
        return BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD)
            .instrument(NoteBlockInstrument.BASS)
            .strength(2.5F)
            .sound(SoundType.WOOD)
            .ignitedByLava()
            .setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("ixnenex", "advanced_crafting_table")));
    }

    /**
     * Red map colour, strength 3.5 and a fixed light level of 7. It sets no sound, instrument or
     * lava flag, so the defaults of Properties.of() apply to those.
     */
    private static BlockBehaviour.Properties createAdvancedEnchantingTableProperties() {
        return BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_RED)
            .strength(3.5F)
            .lightLevel(state -> 7)
            .setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("ixnenex", "advanced_enchanting_table")));
    }
}
