// Stand-in for Minecraft 26.1 net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a menu's screen; slot clicks go to MultiPlayerGameMode.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Centres the window, finds the slot under the mouse and turns clicks and keys into container
 * inputs sent through the game mode.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** Slot id of a click outside the window. */
    public static final int OUTSIDE_SLOT = -999;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected final T menu;
    protected final Inventory playerInventory;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat grey box stands in for the background; unlike the game's screen, no labels, slot
        // highlight or item tooltip are drawn.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = findSlot(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                extractSlot(graphics, slot);
            }
        }
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            graphics.item(carried, mouseX - 8, mouseY - 8);
            graphics.itemDecorations(font, carried, mouseX - 8, mouseY - 8);
        }
    }

    /** Draws one slot's item and its decorations (count, bar, and the decorations loaders add). */
    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot) {
        int x = leftPos + slot.x;
        int y = topPos + slot.y;
        ItemStack stack = slot.getItem();
        graphics.item(stack, x, y);
        graphics.itemDecorations(font, stack, x, y);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        hoveredSlot = findSlot(mouseX, mouseY);
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int leftPos, int topPos) {
        return mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        Slot slot = findSlot(event.x(), event.y());
        int slotId = slot != null ? slot.index
                : hasClickedOutside(event.x(), event.y(), leftPos, topPos) ? OUTSIDE_SLOT : -1;
        if (slotId == -1) {
            return false;
        }
        // Clicks here make only PICKUP, or QUICK_MOVE with shift; the game's screen also turns
        // double clicks, drags and middle clicks into other inputs.
        ContainerInput input = slot != null && event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP;
        slotClicked(slot, slotId, event.button(), input);
        return true;
    }

    /** A click on a slot (or outside, slot null and id -999): applied and sent by the game mode. */
    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ContainerInput input) {
        if (slot != null) {
            slotId = slot.index;
        }
        minecraft.gameMode.handleContainerInput(menu.containerId, slotId, button, input, minecraft.player);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) {
            return true;
        }
        if (minecraft.options.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        // Number keys swap nothing into hotbar slots here, unlike the game's screen.
        if (hoveredSlot != null && hoveredSlot.hasItem() && minecraft.options.keyDrop.matches(event)) {
            slotClicked(hoveredSlot, hoveredSlot.index, event.hasControlDown() ? 1 : 0, ContainerInput.THROW);
            return true;
        }
        return false;
    }

    @Override
    public final void tick() {
        super.tick();
        if (minecraft.player.isAlive() && !minecraft.player.isRemoved()) {
            containerTick();
        } else {
            minecraft.player.closeContainer();
        }
    }

    protected void containerTick() {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
