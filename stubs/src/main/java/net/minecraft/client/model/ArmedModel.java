// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a model that can move the pose to one of its hands.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.HumanoidArm;

public interface ArmedModel {
    void translateToHand(HumanoidArm side, PoseStack poseStack);
}
