// Stand-in for Minecraft 26.1 net.minecraft.tags.BlockTags: the block tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Only these tag keys are declared; Minecraft's BlockTags holds many more.
 */
public final class BlockTags {
    public static final TagKey<Block> LANTERNS = bind("lanterns");
    public static final TagKey<Block> COPPER_ORES = bind("copper_ores");
    public static final TagKey<Block> GOLD_ORES = bind("gold_ores");
    public static final TagKey<Block> IRON_ORES = bind("iron_ores");
    public static final TagKey<Block> LOGS = bind("logs");
    public static final TagKey<Block> ENCHANTMENT_POWER_PROVIDER = bind("enchantment_power_provider");
    public static final TagKey<Block> ENCHANTMENT_POWER_TRANSMITTER = bind("enchantment_power_transmitter");
    public static final TagKey<Block> MINEABLE_WITH_AXE = bind("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = bind("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = bind("mineable/shovel");
    public static final TagKey<Block> MINEABLE_WITH_HOE = bind("mineable/hoe");

    private BlockTags() {
    }

    private static TagKey<Block> bind(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}
