/*
 * Remembers the menu slot a locked stack is picked up from, so that a later restore can put it
 * back there. It acts on a PICKUP click for the player's open menu when the cursor is empty and an
 * in-range slot holds a locked stack. In that case the slot index is handed to AutoSorterLocking.
 */
package com.ixnenex.mixin;

import com.ixnenex.item.AutoSorterLocking;
import com.ixnenex.util.ContainerClickCompat;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerLockedItemDropMixin {
    @Shadow public ServerPlayer player;

    @Inject(method = "handleContainerClick(Lnet/minecraft/network/protocol/game/ServerboundContainerClickPacket;)V", at = @At("HEAD"))
    private void ixnenex$rememberLockedPickupOrigin(ServerboundContainerClickPacket packet, CallbackInfo ci) {
        // The handler is first entered on the network thread, which hands the packet to the server
        // thread; only the server thread's pass may read the menu.
        if (!this.player.level().getServer().isSameThread()) {
            return;
        }
        // Packets for a menu that is no longer open are ignored.
        if (this.player.containerMenu.containerId != packet.containerId()) {
            return;
        }

        if (!ContainerClickCompat.isClickType(ContainerClickCompat.readPacketClickType(packet), "PICKUP")) {
            return;
        }

        // Negative or out-of-range indices, such as clicks outside any slot, record nothing.
        int slotIndex = ContainerClickCompat.readPacketSlotNum(packet);
        if (slotIndex >= 0 && slotIndex < this.player.containerMenu.slots.size()) {
            // A non-empty cursor means the click places or swaps rather than lifting the slot's
            // stack.
            if (!this.player.containerMenu.getCarried().isEmpty()) {
                return;
            }
            Slot slot = this.player.containerMenu.slots.get(slotIndex);
            if (!AutoSorterLocking.isLocked(slot.getItem())) {
                return;
            }
            AutoSorterLocking.rememberRestoreSlot(this.player, slotIndex);
        }
    }
}
