// Stand-in for Minecraft 26.1 net.minecraft.core.particles.ParticleOptions: one particle's type and parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
