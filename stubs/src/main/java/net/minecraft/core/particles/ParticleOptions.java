// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (1.21.1): what a particle looks like.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
