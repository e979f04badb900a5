// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): the id of an entity model layer (model id + layer name).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
