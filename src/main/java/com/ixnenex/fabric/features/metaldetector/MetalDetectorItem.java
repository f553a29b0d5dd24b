/*
 * Fabric version of the shared metal detector, filling in its two loader-specific hooks.
 * createRadar builds a radar entity of the Fabric-registered type, owned by the player, aimed at
 * the target with the given color. sendLook sends the target's coordinates to that player's
 * client.
 */
package com.ixnenex.fabric.features.metaldetector;

import com.ixnenex.fabric.IxneNexFabric;
import com.ixnenex.fabric.entity.MetalRadarEntity;
import com.ixnenex.fabric.network.payload.MetalDetectorLookS2CPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The shared metal detector with Fabric's radar entity type and look payload. */
public class MetalDetectorItem extends com.ixnenex.item.MetalDetectorItem {
    public MetalDetectorItem(Properties properties) {
        super(properties);
    }

    @Override
    protected Entity createRadar(Level level, Player player, BlockPos target, int colorArgb) {
        // The entity is only built and configured here, not added to the level.
        MetalRadarEntity radar = new MetalRadarEntity(IxneNexFabric.METAL_RADAR, level);
        radar.setOwner(player);
        radar.setTarget(target);
        radar.setColorArgb(colorArgb);
        radar.setOreItem(Items.AIR);
        return radar;
    }

    @Override
    protected void sendLook(ServerPlayer player, BlockPos target) {
        // The position travels as three separate int coordinates.
        ServerPlayNetworking.send(player, new MetalDetectorLookS2CPayload(target.getX(), target.getY(), target.getZ()));
    }
}
