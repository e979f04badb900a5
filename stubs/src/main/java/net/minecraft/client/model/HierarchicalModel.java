// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): an entity model drawn from one root ModelPart, animated
// by keyframe animations.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    // Stand-in: the definitions that animate() applied since the host last cleared it, each with the time into it in seconds
    // at which the game poses the parts by its keyframes; the host prints them after a frame.
    public final List<Map.Entry<AnimationDefinition, Float>> played = new ArrayList<>();

    public abstract ModelPart root();

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root().render(poseStack, buffer, packedLight, packedOverlay, color);
    }

    protected void animate(AnimationState animationState, AnimationDefinition animationDefinition, float ageInTicks) {
        animationState.updateTime(ageInTicks, 1.0F);
        if (animationState.isStarted()) played.add(Map.entry(animationDefinition, animationState.getAccumulatedTime() / 1000.0F));
    }
}
