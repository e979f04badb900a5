// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): the key of a baked model: an id plus a variant ("facing=north", "inventory").
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
