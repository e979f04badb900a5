// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the vanilla particles the mod names,
// registered in BuiltInRegistries.PARTICLE_TYPE under minecraft:<id>.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = register("angry_villager");
    public static final SimpleParticleType CRIT = register("crit");
    public static final SimpleParticleType GLOW = register("glow");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType HEART = register("heart");
    public static final SimpleParticleType ITEM_SLIME = register("item_slime");
    public static final SimpleParticleType SPLASH = register("splash");

    private static SimpleParticleType register(String id) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, new SimpleParticleType(false));
    }
}
