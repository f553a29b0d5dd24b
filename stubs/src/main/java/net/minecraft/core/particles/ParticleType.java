// Stand-in for Minecraft 26.1 net.minecraft.core.particles.ParticleType: a kind of particle (recorded, never drawn).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}
