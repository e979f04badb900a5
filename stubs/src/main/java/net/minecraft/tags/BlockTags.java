// Stand-in for the Minecraft 1.21.1 host (net.minecraft): vanilla block tags the mod names
// (members in data/minecraft/tags/block/*.json).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> BEDS = create("beds");
    public static final TagKey<Block> SMALL_FLOWERS = create("small_flowers");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
