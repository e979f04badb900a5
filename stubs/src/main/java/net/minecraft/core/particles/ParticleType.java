// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a kind of particle (registered in PARTICLE_TYPE).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
