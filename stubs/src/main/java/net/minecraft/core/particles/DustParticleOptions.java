// Stand-in for Minecraft's net.minecraft.core.particles.DustParticleOptions (1.21.1): a coloured dust particle.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
}
