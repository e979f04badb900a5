// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a renderer that render layers draw on top of.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    M getModel();
}
