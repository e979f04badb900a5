/*
 * Registers the mod's single custom particle type in the veltetia namespace; register() must be
 * called with the mod event bus.
 */
package com.veltetia.registry;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class VELTETIAParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "veltetia");

    /**
     * The holder is exposed only as a Supplier of the type. Passing false leaves the particle
     * under the normal client particle limits.
     */
    public static final Supplier<SimpleParticleType> POP_FIGURE_THROW_UP = PARTICLE_TYPES.register("pop_figure_throw_up",
            () -> new SimpleParticleType(false));

    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }

}
