// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): an entity model drawn from one root ModelPart, animated
// by keyframe animations.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    // Stand-in: the definitions that animate() applied since the host last cleared it (the host prints them after a frame).
    public final List<AnimationDefinition> played = new ArrayList<>();

    public abstract ModelPart root();

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root().render(poseStack, buffer, packedLight, packedOverlay, color);
    }

    protected void animate(AnimationState animationState, AnimationDefinition animationDefinition, float ageInTicks) {
        animationState.updateTime(ageInTicks, 1.0F);
        // a started state applies its definition here: the game moves the parts by the keyframes at the state's time
        if (animationState.isStarted()) played.add(animationDefinition);
    }
}
