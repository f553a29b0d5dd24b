// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the mod names (and a few plain ones for worlds).
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", AirBlock::new, BlockBehaviour.Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block VOID_AIR = register("void_air", AirBlock::new, BlockBehaviour.Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block STONE = register("stone", Block::new, stone(MapColor.STONE, 1.5F));
    /**
     * A plain Block here, without the axis property Minecraft's deepslate has as a rotated pillar
     * block.
     */
    public static final Block DEEPSLATE = register("deepslate", Block::new, stone(MapColor.DEEPSLATE, 3.0F).sound(SoundType.DEEPSLATE));
    /**
     * Plain Block: no snowy state or random ticks as in Minecraft's grass block.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, wood().strength(2.0F, 3.0F));
    /**
     * Plain Block, so no axis property as on Minecraft's rotated-pillar log.
     */
    public static final Block OAK_LOG = register("oak_log", Block::new, wood().strength(2.0F));
    /**
     * Plain Block: no distance, persistence or waterlogged states, so these leaves never decay as
     * Minecraft's do.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", Block::new, BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).strength(0.2F).sound(SoundType.GRASS).noOcclusion().ignitedByLava());
    public static final Block BOOKSHELF = register("bookshelf", Block::new, wood().strength(1.5F));
    public static final Block CHEST = register("chest",
            p -> new ChestBlock(() -> BlockEntityType.CHEST, SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE, p),
            wood().strength(2.5F));
    public static final Block TRAPPED_CHEST = register("trapped_chest",
            p -> new ChestBlock(() -> BlockEntityType.TRAPPED_CHEST, SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE, p),
            wood().strength(2.5F));
    public static final Block CRAFTING_TABLE = register("crafting_table", CraftingTableBlock::new, wood().strength(2.5F));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", EnchantingTableBlock::new,
            stone(MapColor.COLOR_RED, 5.0F).strength(5.0F, 1200.0F).lightLevel(state -> 7));
    public static final Block OAK_DOOR = register("oak_door", p -> new DoorBlock(BlockSetType.OAK, p), wood().strength(3.0F).noOcclusion());
    public static final Block IRON_DOOR = register("iron_door", p -> new DoorBlock(BlockSetType.IRON, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F).noOcclusion().sound(SoundType.METAL));
    public static final Block DISPENSER = register("dispenser", DispenserBlock::new, stone(MapColor.STONE, 3.5F));
    public static final Block SUGAR_CANE = register("sugar_cane", SugarCaneBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollision().instabreak().sound(SoundType.GRASS));
    /**
     * Plain Block, without the hanging and waterlogged states of Minecraft's lantern block class.
     */
    public static final Block LANTERN = register("lantern", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.5F).sound(SoundType.LANTERN).lightLevel(state -> 15).noOcclusion());
    public static final Block SOUL_LANTERN = register("soul_lantern", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.5F).sound(SoundType.LANTERN).lightLevel(state -> 10).noOcclusion());

    /**
     * Ores are plain Blocks here, so breaking one drops no experience; in Minecraft they are
     * experience-dropping blocks, and redstone ore also has a lit state.
     */
    public static final Block COAL_ORE = register("coal_ore", Block::new, ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", Block::new, deepslateOre());
    public static final Block IRON_ORE = register("iron_ore", Block::new, ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", Block::new, deepslateOre());
    public static final Block COPPER_ORE = register("copper_ore", Block::new, ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", Block::new, deepslateOre());
    public static final Block GOLD_ORE = register("gold_ore", Block::new, ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", Block::new, deepslateOre());
    public static final Block REDSTONE_ORE = register("redstone_ore", Block::new, ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", Block::new, deepslateOre());
    public static final Block EMERALD_ORE = register("emerald_ore", Block::new, ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", Block::new, deepslateOre());
    public static final Block LAPIS_ORE = register("lapis_ore", Block::new, ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", Block::new, deepslateOre());
    public static final Block DIAMOND_ORE = register("diamond_ore", Block::new, ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", Block::new, deepslateOre());
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", Block::new, ore(MapColor.NETHER, 3.0F).sound(SoundType.NETHER_ORE));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", Block::new, ore(MapColor.NETHER, 3.0F).sound(SoundType.NETHER_ORE));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Block::new,
            ore(MapColor.COLOR_BLACK, 30.0F).strength(30.0F, 1200.0F).sound(SoundType.ANCIENT_DEBRIS));
    public static final Block COAL_BLOCK = register("coal_block", Block::new, stone(MapColor.COLOR_BLACK, 5.0F).strength(5.0F, 6.0F));
    /** Water as a plain block (no fluid states): Entity.isInWater reads it, a fishing hook bobs in it. */
    public static final Block WATER = register("water", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().noLootTable().strength(100.0F));

    private Blocks() {}

    private static BlockBehaviour.Properties stone(MapColor color, float strength) {
        return BlockBehaviour.Properties.of().mapColor(color).instrument(NoteBlockInstrument.BASEDRUM)
                .requiresCorrectToolForDrops().strength(strength, 6.0F);
    }

    private static BlockBehaviour.Properties ore(MapColor color, float strength) {
        return stone(color, strength).strength(strength, 3.0F);
    }

    private static BlockBehaviour.Properties deepslateOre() {
        return ore(MapColor.DEEPSLATE, 4.5F).sound(SoundType.DEEPSLATE);
    }

    private static BlockBehaviour.Properties wood() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).instrument(NoteBlockInstrument.BASS)
                .sound(SoundType.WOOD).ignitedByLava();
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
