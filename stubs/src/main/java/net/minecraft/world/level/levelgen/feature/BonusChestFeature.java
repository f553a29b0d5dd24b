// Stand-in for Minecraft 26.1 net.minecraft.world.level.levelgen.feature.BonusChestFeature: places the spawn bonus chest and fills it from its loot table.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class BonusChestFeature {
    private BonusChestFeature() {
    }

    /** Sets a chest at {@code pos} and fills it by rolling minecraft:chests/spawn_bonus_chest. */
    public static ChestBlockEntity place(ServerLevel level, BlockPos pos, long seed) {
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos);
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .create(LootContextParamSets.CHEST);
        level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.SPAWN_BONUS_CHEST).fill(chest, params, seed);
        return chest;
    }
}
