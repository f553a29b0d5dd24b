/*
 * Draws a fixed status line at the top-left of the HUD whenever the local player has an active
 * purifying amulet on hand, in the main inventory or in a worn slot. register() attaches renderHud
 * to the HUD registry after the vanilla boss bar, so it runs on every HUD render. renderHud
 * returns before drawing if the client, player or gui is absent or the GUI is hidden. Otherwise it
 * asks hasActiveAmulet, which checks stacks in a fixed order and stops at the first active amulet.
 */
package com.ixnenex.fabric.client.features.amulet;

import com.ixnenex.fabric.features.amulet.PurifyingAmuletItem;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** HUD hint: purification active (top-left). */
public final class PurifyingAmuletHudOverlay {
    private static final int COLOR_ON = 0xFFEAD27A;

    /**
     * Identifier for this element in the HUD registry.
     */
    private static final Identifier HUD_ID =
            Identifier.fromNamespaceAndPath("ixnenex", "purifying_amulet_status");

    /**
     * Built once: the message key takes the translated "on" label as its argument, and the same
     * component is drawn each frame.
     */
    private static final Component TEXT_ON =
            Component.translatable("overlay.ixnenex.amulet.purify",
                    Component.translatable("common.ixnenex.on"));

    private PurifyingAmuletHudOverlay() {}

    /**
     * Call once during client setup; attaching after the boss bar element places this element
     * after it in the HUD order.
     */
    public static void register() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.BOSS_BAR, HUD_ID, PurifyingAmuletHudOverlay::renderHud);
    }

    private static void renderHud(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // No player or gui exists on the title screen or while a world loads, so there is nothing
        // to check.
        if (mc == null || mc.player == null || mc.gui == null) {
            return;
        }
        // Honours the hidden-GUI option, so the hint disappears along with the rest of the HUD.
        if (mc.options.hideGui) {
            return;
        }
        if (!hasActiveAmulet(mc.player)) {
            return;
        }
        // Drawn 6 pixels in from the left and top edges, in scaled GUI coordinates.
        guiGraphics.text(mc.font, TEXT_ON, 6, 6, COLOR_ON);
    }

    /**
     * A stack counts only if its item is a PurifyingAmuletItem and isActive accepts it. Empty
     * stacks fail the instanceof test because their item is air.
     */
    private static boolean hasActiveAmulet(Player player) {
        ItemStack main = player.getMainHandItem();
        if (main.getItem() instanceof PurifyingAmuletItem && PurifyingAmuletItem.isActive(main)) {
            return true;
        }
        ItemStack off = player.getOffhandItem();
        if (off.getItem() instanceof PurifyingAmuletItem && PurifyingAmuletItem.isActive(off)) {
            return true;
        }
        // The smaller of INVENTORY_SIZE and the container size keeps getItem in range. Indices at
        // or above INVENTORY_SIZE are never read here.
        int limit = Math.min(Inventory.INVENTORY_SIZE, player.getInventory().getContainerSize());
        for (int i = 0; i < limit; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() instanceof PurifyingAmuletItem && PurifyingAmuletItem.isActive(stack)) {
                return true;
            }
        }
        // Worn items are reached through equipment slots, so an amulet in any armor slot or the
        // body slot also counts.
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET,
                EquipmentSlot.BODY
        }) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.getItem() instanceof PurifyingAmuletItem && PurifyingAmuletItem.isActive(stack)) {
                return true;
            }
        }
        return false;
    }
}
