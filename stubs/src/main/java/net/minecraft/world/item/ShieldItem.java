// Stand-in for Minecraft 26.1 net.minecraft.world.item.ShieldItem: plain state, nothing drawn.
package net.minecraft.world.item;

/** A shield: raised through its BLOCKS_ATTACKS component (Item.use starts using it). */
public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
