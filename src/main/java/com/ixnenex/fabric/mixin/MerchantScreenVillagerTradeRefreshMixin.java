package com.ixnenex.fabric.mixin;

import com.ixnenex.fabric.config.IxneNexCommonConfig;
import com.ixnenex.fabric.network.payload.ResetVillagerTradesC2SPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.ClientBrandRetriever;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantScreen.class)
public abstract class MerchantScreenVillagerTradeRefreshMixin extends AbstractContainerScreen<MerchantMenu> {
	// Mixin requires this subclass constructor to exist even though it is not used at runtime.
	protected MerchantScreenVillagerTradeRefreshMixin(MerchantMenu handler, Inventory inventory, Component title) {
		super(handler, inventory, title);
	}

	/**
	 * Added at TAIL so leftPos, topPos and imageWidth are already set for the current window size.
	 */
	@Inject(method = "init", at = @At("TAIL"))
	private void ixnenex$addRefreshButton(CallbackInfo ci) {
		// Checked on every init, so a config change applies the next time the screen is opened or
		// rebuilt.
		if (!IxneNexCommonConfig.villagerTradeRefreshEnabled()) {
			return;
		}
		int buttonWidth = 32;
		int buttonHeight = 14;
		// Margin from the panel's right and top edges.
		int margin = 4;
		// Right-aligned inside the panel. For example, leftPos 100 and imageWidth 276 give x = 100
		// + 276 - 4 - 32 = 340.
		int x = this.leftPos + this.imageWidth - margin - buttonWidth;
		int y = this.topPos + margin;
		// The click only sends a request. Nothing about the trades changes on the client. Both loaders
		// apply this mixin; the client brand picks the loader's own payload.
		Button button = Button.builder(Component.translatable("gui.ixnenex.villager_trades.refresh"),
				(b) -> {
					if ("neoforge".equals(ClientBrandRetriever.getClientModName())) {
						ClientPacketDistributor.sendToServer(new com.ixnenex.network.ResetVillagerTradesC2SPayload());
					} else {
						ClientPlayNetworking.send(new ResetVillagerTradesC2SPayload());
					}
				})
			.bounds(x, y, buttonWidth, buttonHeight)
			.tooltip(Tooltip.create(Component.translatable("gui.ixnenex.villager_trades.refresh.tooltip")))
			.build();
		button.active = true;
		this.addRenderableWidget(button);
	}

}
