// Stand-in for Minecraft 26.1 net.minecraft.client.gui.screens.MenuScreens: which screen opens for a server menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Only enchantment and merchant menus have screens registered here.
 */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        register(MenuType.ENCHANTMENT, EnchantmentScreen::new);
        register(MenuType.MERCHANT, MerchantScreen::new);
    }

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        synchronized (SCREENS) {
            if (SCREENS.put(type, constructor) != null) {
                throw new IllegalStateException("Duplicate registration for " + type);
            }
        }
    }

    /** Builds the client menu of the type, makes it the player's menu and opens its screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId, Component title) {
        Inventory inventory = minecraft.player.getInventory();
        T menu = type.create(containerId, inventory);
        ScreenConstructor constructor;
        synchronized (SCREENS) {
            constructor = SCREENS.get(type);
        }
        // An unregistered type opens a plain ContainerScreen here, where the game only logs a
        // warning and opens no screen.
        Screen screen = constructor != null
                ? constructor.create(menu, inventory, title)
                : new ContainerScreen(menu, inventory, title);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(screen);
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
