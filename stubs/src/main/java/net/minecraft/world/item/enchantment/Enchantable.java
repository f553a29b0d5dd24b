// Stand-in for Minecraft 26.1 net.minecraft.world.item.enchantment.Enchantable: plain state, nothing drawn.
package net.minecraft.world.item.enchantment;

/** The minecraft:enchantable component: how well the item takes enchantments at a table. */
public record Enchantable(int value) {
    public Enchantable {
        if (value <= 0) {
            throw new IllegalArgumentException("Enchantment value must be positive, but was " + value);
        }
    }
}
