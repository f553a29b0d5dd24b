package com.ixnenex.events;

import com.ixnenex.procedures.AmuletProcedure;
import com.ixnenex.procedures.CatAmuletProcedure;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "ixnenex")
public class CatAmuletHandler {
	/**
	 * No side check here, so CatAmuletProcedure and AmuletProcedure are called on both client and
	 * server after every player tick.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		CatAmuletProcedure.execute(player);
		AmuletProcedure.execute(player.level(), player.getX(), player.getY(), player.getZ(), player);
	}
}
