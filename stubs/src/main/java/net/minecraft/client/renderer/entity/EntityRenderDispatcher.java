// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): holds the layer definitions and the entity renderers, renders an entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.jetbrains.annotations.Nullable;

public class EntityRenderDispatcher {
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    /** The layer definitions (filled by EntityRenderersEvent.RegisterLayerDefinitions). */
    public EntityModelSet getModelSet() {
        return entityModels;
    }

    /** Builds every registered renderer (after RegisterLayerDefinitions and RegisterRenderers were fired). */
    public void createRenderers() {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(itemInHandRenderer, entityModels));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        // A missing renderer is printed and skipped here, and a found one gets only a translate;
        // Minecraft also applies the renderer's offset and draws shadow, fire and hitboxes.
        if (renderer == null) {
            System.out.println("[render] no renderer for " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
            return;
        }
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }
}
