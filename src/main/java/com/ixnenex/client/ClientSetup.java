/*
 * Handles the client-side registrations: adds the mod's items to the vanilla Tools and Utilities
 * creative tab, binds renderers to the shockwave and metal radar entities and to the category
 * chest block entity, and registers the key mappings under their shared category. Only the tab
 * handler carries @SubscribeEvent and is picked up by the class-level subscriber annotation. The
 * renderer and key-mapping methods have no annotation and run only because ClientModBusRegistrar
 * adds them to the mod bus.
 */
package com.ixnenex.client;

import com.ixnenex.client.render.CategoryChestRenderer;
import com.ixnenex.client.render.MetalRadarRenderer;
import com.ixnenex.client.render.ShockwaveRenderer;
import com.ixnenex.init.ModBlockEntities;
import com.ixnenex.init.ModEntities;
import com.ixnenex.init.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * 클라이언트 전용: 크리에이티브 탭 항목, 렌더러, 키 매핑 등록.
 */
@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public class ClientSetup {

    /**
     * The tab key is compared by reference, so only the vanilla Tools and Utilities tab gets these
     * entries and every other tab is left untouched.
     */
    @SubscribeEvent
    public static void buildCreativeModeTabContents(BuildCreativeModeTabContentsEvent event) {
        // TOOLS_AND_UTILITIES 탭에 추가
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.AMULET);
            event.accept(ModItems.CAT_AMULET);
            event.accept(ModItems.MAGIC_KEY);
            event.accept(ModItems.AUTO_DISTRIBUTION);
            event.accept(ModItems.METAL_DETECTOR);
            event.accept(ModItems.EGGIFIER);
            event.accept(ModItems.AUTO_FISHING_ROD);
            event.accept(ModItems.CATEGORY_CHEST);
            event.accept(ModItems.ADVANCED_CRAFTING_TABLE);
            event.accept(ModItems.ADVANCED_ENCHANTING_TABLE);
        }
    }

    /**
     * Each registry holder is resolved with get() here, so the entity and block entity types must
     * already be registered when this event fires.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // 충격파 엔티티 렌더러
        event.registerEntityRenderer(ModEntities.SHOCKWAVE.get(), ShockwaveRenderer::new);
        // 메탈 레이더 엔티티 렌더러
        event.registerEntityRenderer(ModEntities.METAL_RADAR.get(), MetalRadarRenderer::new);
        // Category Chest 블록 엔티티 렌더러
        event.registerBlockEntityRenderer(ModBlockEntities.CATEGORY_CHEST.get(), CategoryChestRenderer::new);
    }

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The category is registered before the keys that name it; the world settings key reuses
        // AutoSorterLockClientInput's category.
        event.registerCategory(AutoSorterLockClientInput.KEY_CATEGORY);
        event.register(AutoSorterLockClientInput.TOGGLE_LOCK_KEY);
        event.register(WorldQolSettingsClientInput.OPEN_WORLD_QOL_SETTINGS_KEY);
    }
}
