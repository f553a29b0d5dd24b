// Stand-in for NeoForge 26.1 net.neoforged.neoforge.event.enchanting.PlayerEnchantItemEvent: fired after a player enchants an item.
package net.neoforged.neoforge.event.enchanting;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerEnchantItemEvent extends PlayerEvent {
    /**
     * Neither field is read in this stub; NeoForge's event returns them from getEnchantedItem()
     * and getEnchantments().
     */
    private final ItemStack enchantedItem;
    private final List<EnchantmentInstance> enchantments;

    public PlayerEnchantItemEvent(Player player, ItemStack enchantedItem, List<EnchantmentInstance> enchantments) {
        super(player);
        this.enchantedItem = enchantedItem;
        this.enchantments = enchantments;
    }
}
