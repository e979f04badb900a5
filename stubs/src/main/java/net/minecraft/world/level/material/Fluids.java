// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the vanilla fluids, registered as minecraft:<id>.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(null));
    public static final Fluid WATER = register("water", new Fluid(ResourceLocation.withDefaultNamespace("water")));

    private static Fluid register(String id, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, id, fluid);
    }
}
