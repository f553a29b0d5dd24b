/*
 * Binds a key to the world settings screen. Each tick it drains the key's queued clicks, closing
 * the settings screen if it is showing and otherwise asking the server to open it. The screen is
 * never created here.
 */
package com.ixnenex.client;

import com.ixnenex.network.OpenWorldQolSettingsC2SPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public final class WorldQolSettingsClientInput {
    /**
     * Defaults to the O key and shares the auto-sorter lock key's category; it is registered in
     * ClientSetup.registerKeyMappings.
     */
    static final KeyMapping OPEN_WORLD_QOL_SETTINGS_KEY = new KeyMapping(
        "key.ixnenex.open_world_qol_settings",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_O,
        AutoSorterLockClientInput.KEY_CATEGORY
    );

    private WorldQolSettingsClientInput() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        // While any other screen is open, the tick returns early and drains no clicks.
        if (mc.gui.screen() != null && !(mc.gui.screen() instanceof WorldQolSettingsScreen)) {
            return;
        }

        // Each queued click is handled on its own; two clicks in one tick with no screen open send
        // two open requests, because sending doesn't change the current screen.
        while (OPEN_WORLD_QOL_SETTINGS_KEY.consumeClick()) {
            if (mc.gui.screen() instanceof WorldQolSettingsScreen) {
                mc.setScreenAndShow(null);
            } else {
                ClientPacketDistributor.sendToServer(new OpenWorldQolSettingsC2SPayload());
            }
        }
    }
}
