// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a particle type without options (it is its own options).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(this));
    }
}
