// Stand-in for Minecraft 26.1 net.minecraft.client.gui.screens.inventory.MerchantScreen: the trading screen (276 px wide).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Draws each offer's first cost and result only, with no second cost, scrolling or trade buttons
 * as in the game.
 */
public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    public MerchantScreen(MerchantMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 276;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int y = topPos + 18;
        for (MerchantOffer offer : menu.getOffers()) {
            graphics.item(offer.getCostA(), leftPos + 5, y);
            graphics.item(offer.getResult(), leftPos + 68, y);
            y += 20;
        }
    }
}
