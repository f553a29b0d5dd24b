// Stand-in for Minecraft 26.1 net.minecraft.core.particles.ParticleTypes: the particles the mod names.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only three particle types are registered in this stub; the game registers many more.
 */
public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = register("end_rod", false);
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", false);
    public static final SimpleParticleType POOF = register("poof", false);

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String name, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, name, new SimpleParticleType(overrideLimiter));
    }
}
