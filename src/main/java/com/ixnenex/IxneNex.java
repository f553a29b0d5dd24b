/*
 * Sets the mod up on NeoForge. The default common config file is written first, then the mod bus
 * goes to the block, item, entity and block entity registration classes, and listeners for network
 * payloads and default item components are added. The client registrations are added only on the
 * client.
 */
package com.ixnenex;

import com.ixnenex.client.ClientModBusRegistrar;
import com.ixnenex.config.IxneNexDefaultConfigs;
import com.ixnenex.events.MaxStackSizeHandler;
import com.ixnenex.init.ModBlockEntities;
import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModEntities;
import com.ixnenex.init.ModItems;
import com.ixnenex.network.ModNetworking;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

/**
 * NeoForge entry point, constructed with the mod bus. The @EventBusSubscriber classes are
 * registered by FML, not here.
 */
@Mod("ixnenex")
public final class IxneNex {
    public IxneNex(IEventBus modEventBus, Dist dist) {
        // Written before anything reads the config.
        IxneNexDefaultConfigs.ensureDefaultCommonConfigFileExists(FMLPaths.CONFIGDIR.get());
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        modEventBus.addListener(ModNetworking::registerPayloadHandlers);
        modEventBus.addListener(MaxStackSizeHandler::onModifyDefaultComponents);
        // ClientModBusRegistrar is only reached inside this branch, so a dedicated server never
        // loads that client-only class.
        if (dist.isClient()) {
            ClientModBusRegistrar.register(modEventBus);
        }
    }
}
