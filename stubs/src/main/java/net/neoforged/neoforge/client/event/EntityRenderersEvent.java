// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client): mod-bus events to register entity renderers and model layers.
package net.neoforged.neoforge.client.event;

import java.util.function.Supplier;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    protected EntityRenderersEvent() {
    }

    /** Fire with the model set the renderers bake from: Minecraft.getInstance().getEntityRenderDispatcher().getModelSet(). */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final EntityModelSet modelSet;

        public RegisterLayerDefinitions(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<LayerDefinition> supplier) {
            // The supplier runs at once here; NeoForge stores it and builds the layer when entity
            // models are baked.
            modelSet.register(layerLocation, supplier.get());
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            EntityRenderers.register(entityType, provider);
        }
    }
}
