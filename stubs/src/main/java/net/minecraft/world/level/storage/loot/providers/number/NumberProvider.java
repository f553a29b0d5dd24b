// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.providers.number.NumberProvider: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

/** A number a loot roll draws (rolls, counts). */
public interface NumberProvider {
    float getFloat(LootContext context);

    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }
}
