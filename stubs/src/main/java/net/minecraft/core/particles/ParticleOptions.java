// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a particle to spawn (its type plus any options).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
