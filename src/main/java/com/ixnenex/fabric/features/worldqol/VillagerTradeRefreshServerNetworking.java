package com.ixnenex.fabric.features.worldqol;

import com.ixnenex.fabric.config.IxneNexCommonConfig;
import com.ixnenex.fabric.network.payload.ResetVillagerTradesC2SPayload;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public final class VillagerTradeRefreshServerNetworking {

	private VillagerTradeRefreshServerNetworking() {}

	public static void register() {
		ServerPlayNetworking.registerGlobalReceiver(ResetVillagerTradesC2SPayload.TYPE, (payload, ctx) -> {
			MinecraftServer server = ctx.server();
			server.execute(() -> {
				if (!IxneNexCommonConfig.villagerTradeRefreshEnabled()) return;
				ServerPlayer player = ctx.player();
				Level level = player.level();

				if (!(level instanceof ServerLevel serverLevel)) return;
				// An open trade menu is required. The villager is found as one trading with this
				// player within 8 blocks.
				if (!(player.containerMenu instanceof MerchantMenu)) return;

				List<Villager> villagers = serverLevel.getEntitiesOfClass(
				Villager.class,
				player.getBoundingBox().inflate(8.0D),
				v -> v.getTradingPlayer() == player && v.isAlive());
				if (villagers.isEmpty()) return;

				// If several match, the nearest is used.
				Villager nearest = villagers.stream()
				.min(Comparator.comparingDouble(v -> v.distanceToSqr(player)))
				.orElse(null);
				if (nearest == null) return;

				// Only novice villagers with no XP qualify, so offers cannot be rerolled after any
				// trading.
				if (nearest.getVillagerXp() != 0 || nearest.getVillagerData().level() != 1) {
					return;
				}

				// With offers cleared, getOffers builds a fresh set.
				nearest.setOffers(null);
				MerchantOffers offers = nearest.getOffers();
				// Pushes the new offers into the already open menu by its container id.
				player.sendMerchantOffers(
				player.containerMenu.containerId,
				offers,
				nearest.getVillagerData().level(),
				nearest.getVillagerXp(),
				nearest.showProgressBar(),
				nearest.canRestock());
			});
		});
	}

}
