package com.ixnenex.events;

import com.ixnenex.fabric.features.bonuschest.BonusChestLootHandler;
import com.ixnenex.fabric.features.worldqol.AutoTreeCuttingFeature;
import com.ixnenex.fabric.features.worldqol.BoneMealPlusFeature;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Auto tree cutting, bone meal plus and the bonus chest extras on NeoForge, through the shared logic.
 */
@EventBusSubscriber(modid = "ixnenex")
public final class WorldQolHandler {
    private WorldQolHandler() {
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // The dispenser registry is a plain map, so it is changed on the main thread.
        event.enqueueWork(BoneMealPlusFeature::registerDispenserBehavior);
    }

    // Lowest priority: only a break that no other listener cancelled fells the tree.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BreakBlockEvent event) {
        if (event.getLevel() instanceof Level level) {
            AutoTreeCuttingFeature.fellConnectedLogs(level, event.getPlayer(), event.getPos(), event.getState());
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ServerPlayer player = event.getEntity() instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        if (BoneMealPlusFeature.tryGrowSugarCane(event.getItemStack(), event.getLevel(), event.getPos(), player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        BonusChestLootHandler.addExtraPools(event.getKey(), event.getTable()::addPool);
    }
}
