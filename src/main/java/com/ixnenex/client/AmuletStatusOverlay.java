/*
 * Draws a fixed line of text in the top-left corner of the HUD after each GUI render, while the
 * local player carries an amulet that reports itself active. The check scans the non-equipment
 * inventory, the offhand and the head, chest, legs, feet and body slots, and stops at the first
 * match. Nothing is drawn when the HUD is hidden or there is no player.
 */
package com.ixnenex.client;

import com.ixnenex.init.ModItems;
import com.ixnenex.item.AmuletItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public final class AmuletStatusOverlay {
    /**
     * An ARGB color with full alpha.
     */
    private static final int COLOR_ON = 0xFFEAD27A;

    /**
     * Built once; the inner translatable component fills the argument of the outer one.
     */
    private static final Component TEXT_ON = Component.translatable(
            "overlay.ixnenex.amulet.purify",
            Component.translatable("common.ixnenex.on")
    );

    /**
     * A stack counts only when it is the amulet item and AmuletItem.isActive returns true for it.
     */
    private static boolean hasActiveAmulet(Player player) {
        Inventory inv = player.getInventory();
        for (ItemStack stack : inv.getNonEquipmentItems()) {
            if (stack.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(stack)) return true;
        }
        ItemStack offhand = player.getOffhandItem();
        if (offhand.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(offhand)) return true;

        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.BODY
        }) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(stack)) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Follows the hidden-HUD state, so the text disappears along with the rest of the HUD.
        if (mc.gui.hud.isHidden()) return;

        LocalPlayer player = mc.player;
        if (player == null) return;

        if (!hasActiveAmulet(player)) return;

        GuiGraphicsExtractor gui = event.getGuiGraphics();
        // Fixed 6 pixel offset from the top-left corner, regardless of window size.
        int x = 6;
        int y = 6;

        gui.text(mc.font, TEXT_ON, x, y, COLOR_ON);
    }
}
