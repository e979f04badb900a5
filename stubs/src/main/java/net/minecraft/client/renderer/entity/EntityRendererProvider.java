// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): makes an entity renderer from the renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ItemInHandRenderer itemInHandRenderer;
        private final EntityModelSet modelSet;

        /**
         * Holds only two parts; the game's context also carries the dispatchers, item renderer,
         * resource manager and font.
         */
        public Context(ItemInHandRenderer itemInHandRenderer, EntityModelSet modelSet) {
            this.itemInHandRenderer = itemInHandRenderer;
            this.modelSet = modelSet;
        }

        public ItemInHandRenderer getItemInHandRenderer() {
            return itemInHandRenderer;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }
    }
}
