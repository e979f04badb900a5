// Stand-in for the Minecraft 1.21.1 host (net.minecraft): vanilla fluid tags (members in data/minecraft/tags/fluid/*.json).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = create("water");

    private FluidTags() {
    }

    private static TagKey<Fluid> create(String name) {
        return TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(name));
    }
}
