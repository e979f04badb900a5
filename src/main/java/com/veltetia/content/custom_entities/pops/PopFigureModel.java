/*
 * Builds the six-part Pop mesh and poses it every frame. setupAnim resets all parts, sets head
 * look and walk swing, overrides the legs for sitting, lets started animation states add their
 * keyframes, and last hides the limbs PopStateHandler reports lost. The constructor fetches
 * children by the names createBodyLayer gives them, so the two must change together; body is never
 * fetched, so nothing here moves it. translateToHand lets held items follow an arm.
 */
package com.veltetia.content.custom_entities.pops;

import com.veltetia.VELTETIAMod;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

import org.jetbrains.annotations.NotNull;

// The Pop figure's entity model: head, body, two arms and two legs on a 64x128 texture
// (head in the top face band, body and limbs in the bottom rows).
public class PopFigureModel<T extends PopFigure> extends HierarchicalModel<T> implements ArmedModel {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "pop_figure"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;

    public PopFigureModel(ModelPart root) {
        this.root = root;
        // getChild throws if no part has this name, so a name that differs from createBodyLayer
        // fails in this constructor.
        this.head = root.getChild("head");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();
        // Model y grows downward: the head box spans -8 to 0 around a pivot at 8, so it fills y 0
        // to 8, with the body at 8 to 16 and the legs at 16 to 24 below it.
        parts.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8), PartPose.offset(0.0F, 8.0F, 0.0F));
        // Each box takes a texture strip 2*(depth+width) wide and depth+height tall from its
        // offset. The body takes 24x12 from (0,105) and each limb 12x11 side by side, with the
        // right leg on the row at 117 ending at 128.
        parts.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 105).addBox(-4.0F, 0.0F, -2.0F, 8, 8, 4), PartPose.offset(0.0F, 8.0F, 0.0F));
        parts.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(24, 105).addBox(0.0F, -1.0F, -1.5F, 3, 8, 3), PartPose.offset(4.0F, 9.0F, 0.0F));
        parts.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(36, 105).addBox(-3.0F, -1.0F, -1.5F, 3, 8, 3), PartPose.offset(-4.0F, 9.0F, 0.0F));
        parts.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(48, 105).addBox(-1.5F, 0.0F, -1.5F, 3, 8, 3), PartPose.offset(2.0F, 16.0F, 0.0F));
        parts.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 117).addBox(-1.5F, 0.0F, -1.5F, 3, 8, 3), PartPose.offset(-2.0F, 16.0F, 0.0F));
        // UVs are divided by these sizes, so they must match the texture image.
        return LayerDefinition.create(mesh, 64, 128);
    }

    @Override
    public @NotNull ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(@NotNull T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Keyframes add onto the current pose, so without this reset their offsets would pile up
        // frame after frame.
        root.getAllParts().forEach(ModelPart::resetPose);

        // Turn the head to where the Pop looks
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;

        // Swing arms and legs while walking
        float swing = Mth.cos(limbSwing * 0.6662F) * limbSwingAmount;
        // The factor 0.6662 sets the stride rate, each arm swings against the leg on its side, and
        // the legs go 1.4 times as far. With cos 1 and amount 1 this gives right arm -1, left arm
        // 1, right leg 1.4 and left leg -1.4 radians.
        rightArm.xRot = -swing;
        leftArm.xRot = swing;
        rightLeg.xRot = swing * 1.4F;
        leftLeg.xRot = -swing * 1.4F;

        if (PopStateHandler.isSitting(entity)) {
            // Sitting replaces the walk swing on both legs with -π/2, turning them forward and
            // level, while the arms keep swinging.
            rightLeg.xRot = -Mth.PI / 2;
            leftLeg.xRot = -Mth.PI / 2;
        }

        // Play the animation states that PopAnimationHandler starts and stops
        this.animate(entity.fallAsleepAnimationState, PopFigureAnimations.FALL_ASLEEP, ageInTicks);
        // These calls run after the manual poses so keyframes add on top of them.
        this.animate(entity.sleepAnimationState, PopFigureAnimations.SLEEP, ageInTicks);
        this.animate(entity.passOutAnimationState, PopFigureAnimations.PASS_OUT, ageInTicks);
        this.animate(entity.sitAnimationState, PopFigureAnimations.SIT, ageInTicks);
        this.animate(entity.swimAnimationState, PopFigureAnimations.SWIM, ageInTicks);
        this.animate(entity.cryAnimationState, PopFigureAnimations.CRY, ageInTicks);
        this.animate(entity.uppiesAnimationState, PopFigureAnimations.UPPIES, ageInTicks);
        this.animate(entity.eatAnimationState, PopFigureAnimations.EAT, ageInTicks);
        this.animate(entity.eatLeftHandAnimationState, PopFigureAnimations.EAT_LEFT_HAND, ageInTicks);
        this.animate(entity.throwUpAnimationState, PopFigureAnimations.THROW_UP, ageInTicks);
        this.animate(entity.tantrumAnimationState, PopFigureAnimations.TANTRUM, ageInTicks);
        this.animate(entity.offerGiftAnimationState, PopFigureAnimations.OFFER_GIFT, ageInTicks);
        this.animate(entity.offerGiftLeftHandAnimationState, PopFigureAnimations.OFFER_GIFT_LEFT_HAND, ageInTicks);
        this.animate(entity.attackAnimationState, PopFigureAnimations.ATTACK, ageInTicks);
        this.animate(entity.gatherAnimationState, PopFigureAnimations.GATHER, ageInTicks);
        this.animate(entity.hopAnimationState, PopFigureAnimations.HOP, ageInTicks);
        this.animate(entity.deadAnimationState, PopFigureAnimations.DEAD, ageInTicks);
        this.animate(entity.danceAnimationState, PopFigureAnimations.DANCE, ageInTicks);

        // Lost limbs are not drawn
        leftArm.visible = PopStateHandler.hasLeftArm(entity);
        // Visibility is set every frame because resetPose leaves it alone, so it always follows
        // PopStateHandler's current answer.
        rightArm.visible = PopStateHandler.hasRightArm(entity);
        leftLeg.visible = PopStateHandler.hasLeftLeg(entity);
        rightLeg.visible = PopStateHandler.hasRightLeg(entity);
    }

    @Override
    public void translateToHand(@NotNull HumanoidArm side, @NotNull PoseStack poseStack) {
        // Applying root and then the arm moves the stack to that arm's pivot and current swing,
        // where the held item is drawn.
        root.translateAndRotate(poseStack);
        (side == HumanoidArm.LEFT ? leftArm : rightArm).translateAndRotate(poseStack);
    }
}
