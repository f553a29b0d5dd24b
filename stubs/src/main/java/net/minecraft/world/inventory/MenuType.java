// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.MenuType: the kinds of menus and their client-side constructors.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("generic_9x3", ChestMenu::threeRows);
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>("generic_9x6", ChestMenu::sixRows);
    public static final MenuType<AnvilMenu> ANVIL = new MenuType<>("anvil", AnvilMenu::new);
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>("crafting", CraftingMenu::new);
    public static final MenuType<EnchantmentMenu> ENCHANTMENT = new MenuType<>("enchantment", EnchantmentMenu::new);
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>("merchant", MerchantMenu::new);

    private final String name;
    private final MenuSupplier<T> constructor;

    public MenuType(String name, MenuSupplier<T> constructor) {
        this.name = name;
        this.constructor = constructor;
    }

    /** Builds the client-side mirror menu. */
    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
