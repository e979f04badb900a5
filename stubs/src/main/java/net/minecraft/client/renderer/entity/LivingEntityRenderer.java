// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): renders a living entity: turns and scales the pose, poses
// the model (setupAnim), prints what it draws and lets each render layer draw.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    /**
     * shadowRadius is ignored in this stub; Minecraft stores it as the shadow size.
     */
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = Mth.wrapDegrees(headRot - bodyRot);
        float headPitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float ageInTicks = entity.tickCount + partialTick;
        poseStack.rotateZYX(0.0F, (180.0F - bodyRot) * Mth.DEG_TO_RAD, 0.0F);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        float before = poseStack.last().scaleFactor();
        scale(entity, poseStack, partialTick);
        float scale = poseStack.last().scaleFactor() / before;
        poseStack.translate(0.0F, -1.501F, 0.0F);
        double dx = entity.getX() - entity.xo;
        double dz = entity.getZ() - entity.zo;
        // Limb swing here is just ageInTicks, and its amount is four times last tick's horizontal
        // move, capped at 1 (a move of 0.1 blocks gives 0.4); Minecraft reads both from the
        // entity's walk animation.
        float limbSwingAmount = Math.min(1.0F, (float) Math.sqrt(dx * dx + dz * dz) * 4.0F);
        float limbSwing = ageInTicks;
        model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick);
        model.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        ResourceLocation texture = getTextureLocation(entity);
        System.out.println("[render] " + entity.getName().getString() + " texture " + texture
                + String.format(Locale.ROOT, " scale %.2f", scale));
        model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(texture)), packedLight, 655360, -1);
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, buffers, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
