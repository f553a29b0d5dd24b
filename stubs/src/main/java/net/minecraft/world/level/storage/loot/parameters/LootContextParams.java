// Stand-in for Minecraft 26.1 net.minecraft.world.level.storage.loot.parameters.LootContextParams: plain state, nothing drawn.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** The values a loot roll may be given (where, by whom, with what tool). */
public final class LootContextParams {
    public static final Key<Entity> THIS_ENTITY = new Key<>("this_entity");
    public static final Key<Entity> ATTACKING_ENTITY = new Key<>("attacking_entity");
    public static final Key<DamageSource> DAMAGE_SOURCE = new Key<>("damage_source");
    public static final Key<Vec3> ORIGIN = new Key<>("origin");
    public static final Key<ItemStack> TOOL = new Key<>("tool");

    private LootContextParams() {
    }

    /** A named, typed parameter (26.1 uses ContextKey; only its identity matters here). */
    public static final class Key<T> {
        private final String name;

        public Key(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "<parameter minecraft:" + name + ">";
        }
    }
}
