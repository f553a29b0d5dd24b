// Stand-in for NeoForge 26.1 net.neoforged.neoforge.common.CommonHooks: the hooks the mod calls, firing their game-bus events.
package net.neoforged.neoforge.common;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.neoforge.event.enchanting.PlayerEnchantItemEvent;

public final class CommonHooks {
    private CommonHooks() {
    }

    public static void onPlayerEnchantItem(Player player, ItemStack stack, List<EnchantmentInstance> instances) {
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(player, stack, instances));
    }
}
