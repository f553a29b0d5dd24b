// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.providers.number.ConstantValue: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

/** Always the same number. */
public record ConstantValue(float value) implements NumberProvider {
    public static ConstantValue exactly(float value) {
        return new ConstantValue(value);
    }

    @Override
    public float getFloat(LootContext context) {
        return value;
    }
}
