package com.ixnenex.fabric;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.ixnenex.Hosts;
import com.ixnenex.WorldQolJobs;

import net.minecraft.client.gui.components.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.levelgen.feature.BonusChestFeature;
import net.minecraft.world.level.storage.loot.*;
import net.minecraft.world.level.storage.loot.parameters.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;
import standin.host.Game;

/** Issue 13 on Fabric: the start writes the default config, the shared jobs, then bone meal plus, tree cutting, bonus chest and creative tabs. */
class WorldQolJobsTest extends WorldQolJobs {
    @Override
    protected Game start() throws Exception {
        Files.deleteIfExists(FILE);  // the start writes the default file
        return Hosts.fabric();
    }

    @Override
    protected void refreshTrades() {
        ((Button) game.minecraft.screen.renderables().stream()
                .filter(w -> key(w.getMessage()).equals("gui.ixnenex.villager_trades.refresh")).findFirst().orElseThrow()).onPress();
    }

    @Test
    void boneMealGrowsShortSugarCaneByHandAndDispenser() {
        BlockPos cane = new BlockPos(5, 64, -5);
        game.level.setBlock(cane, Blocks.SUGAR_CANE.defaultBlockState(), 3);
        ItemStack meal = new ItemStack(Items.BONE_MEAL, 5);
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, meal);
        useOn(cane, InteractionHand.MAIN_HAND);
        assertTrue(game.level.getBlockState(cane.above()).is(Blocks.SUGAR_CANE));
        assertEquals(4, meal.getCount());
        game.serverPlayer.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        useOn(cane, InteractionHand.MAIN_HAND);
        game.serverPlayer.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        assertTrue(game.level.getBlockState(cane.above().above()).is(Blocks.SUGAR_CANE));
        assertEquals(4, meal.getCount());
        useOn(cane, InteractionHand.MAIN_HAND);  // three tall: no more
        assertTrue(game.level.getBlockState(cane.above().above().above()).isAir());
        assertEquals(4, meal.getCount());
        game.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        BlockPos cane2 = new BlockPos(7, 64, -5);
        BlockPos disp = cane2.west();
        game.level.setBlock(cane2, Blocks.SUGAR_CANE.defaultBlockState(), 3);
        game.level.setBlock(disp, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST), 3);
        DispenserBlockEntity be = (DispenserBlockEntity) game.level.getBlockEntity(disp);
        be.setItem(0, new ItemStack(Items.BONE_MEAL, 2));
        ((DispenserBlock) Blocks.DISPENSER).dispenseFrom(game.level, game.level.getBlockState(disp), disp);
        assertTrue(game.level.getBlockState(cane2.above()).is(Blocks.SUGAR_CANE));
        assertEquals(1, be.getItem(0).getCount());
    }

    @Test
    void breakingALogFellsItsTree() {
        BlockPos base = new BlockPos(-5, 64, 5);
        for (int y = 0; y < 4; y++) {
            game.level.setBlock(base.offset(0, y, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
        }
        game.level.setBlock(base.offset(1, 4, 1), Blocks.OAK_LOG.defaultBlockState(), 3);  // diagonal branch
        game.level.setBlock(base.offset(0, 4, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3);
        game.level.setBlock(base.offset(3, 0, 0), Blocks.OAK_LOG.defaultBlockState(), 3);  // another tree
        game.serverPlayer.gameMode.destroyBlock(base);
        for (int y = 1; y < 4; y++) {
            assertTrue(game.level.getBlockState(base.offset(0, y, 0)).isAir());
        }
        assertTrue(game.level.getBlockState(base.offset(1, 4, 1)).isAir());
        assertTrue(game.level.getBlockState(base.offset(0, 4, 0)).is(Blocks.OAK_LEAVES));
        assertTrue(game.level.getBlockState(base.offset(3, 0, 0)).is(Blocks.OAK_LOG));
        clear(new AABB(base).inflate(6));
    }

    @Test
    void bonusChestGetsConfiguredExtras() {
        ChestBlockEntity chest = BonusChestFeature.place(game.level, new BlockPos(0, 80, 0), 42L);
        int amulets = 0;
        ItemStack map = ItemStack.EMPTY;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            amulets += chest.getItem(i).is(IxneNexFabric.AMULET) ? chest.getItem(i).getCount() : 0;
            map = chest.getItem(i).is(Items.MAP) ? chest.getItem(i) : map;
        }
        assertEquals(2, amulets);
        assertEquals("item.ixnenex.village_map", key(map.get(DataComponents.ITEM_NAME)));
    }

    @Test
    void creativeTabsListTheModItems() {
        CreativeModeTabs.tryRebuildTabContents(game.level.enabledFeatures(), true, game.level.registryAccess());
        var tools = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.TOOLS_AND_UTILITIES);
        for (var item : List.of(IxneNexFabric.MAGIC_KEY, IxneNexFabric.AMULET, IxneNexFabric.CAT_AMULET, IxneNexFabric.AUTO_DISTRIBUTION,
                IxneNexFabric.METAL_DETECTOR, IxneNexFabric.EGGIFIER, IxneNexFabric.AUTO_FISHING_ROD)) {
            assertTrue(tools.contains(new ItemStack(item)), item.toString());
        }
        var blocks = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.FUNCTIONAL_BLOCKS);
        for (var item : List.of(IxneNexFabric.ADVANCED_CRAFTING_TABLE_ITEM, IxneNexFabric.ADVANCED_ENCHANTING_TABLE_ITEM, IxneNexFabric.CATEGORY_CHEST_ITEM)) {
            assertTrue(blocks.contains(new ItemStack(item)), item.toString());
        }
    }
}
