// Stand-in for Minecraft 26.1 net.minecraft.client.gui.screens.inventory.EnchantmentScreen: the three enchant options as click areas.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Only each option's cost is drawn, always in the same green even when the player cannot pay,
 * unlike the game, which also draws the book, rune text and tooltips and dims costs the player
 * cannot afford.
 */
public class EnchantmentScreen extends AbstractContainerScreen<EnchantmentMenu> {
    private static final int OPTION_X = 60;
    private static final int OPTION_Y = 14;
    private static final int OPTION_WIDTH = 108;
    private static final int OPTION_HEIGHT = 19;

    private ItemStack last = ItemStack.EMPTY;
    /** Ticks since the item in the table last changed (the book's flip). */
    public int time;

    public EnchantmentScreen(EnchantmentMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ItemStack current = menu.getSlot(0).getItem();
        if (!ItemStack.matches(current, last)) {
            last = current.copy();
            time = 0;
        } else {
            time++;
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (int option = 0; option < 3; option++) {
            double x = event.x() - (leftPos + OPTION_X);
            double y = event.y() - (topPos + OPTION_Y + OPTION_HEIGHT * option);
            if (x >= 0 && y >= 0 && x < OPTION_WIDTH && y < OPTION_HEIGHT
                    && menu.clickMenuButton(minecraft.player, option)) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, option);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (int option = 0; option < 3; option++) {
            int cost = menu.costs[option];
            if (cost > 0) {
                graphics.text(font, String.valueOf(cost), leftPos + OPTION_X + OPTION_WIDTH - 2 - font.width(String.valueOf(cost)),
                        topPos + OPTION_Y + OPTION_HEIGHT * option + 9, 0xFF80FF20);
            }
        }
    }
}
