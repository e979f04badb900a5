/*
 * Draws the PopFigure mob using a model baked from the registered layer. It casts a shadow, draws
 * the held item, shrinks the mob uniformly and picks one of sixteen textures by variant id. The
 * first texture is used whenever the id falls outside the list.
 */
package com.veltetia.content.custom_entities.pops;

import com.veltetia.VELTETIAMod;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class PopFigureRenderer extends MobRenderer<PopFigure, PopFigureModel<PopFigure>> {

    // Textures indexed by variant ID
    private static final List<ResourceLocation> TEXTURES = List.of(
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/azu_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/beardy_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/block_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/chosen_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/dave_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/deo_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/eggs_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/foxy_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/frog_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/kev_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/lexy_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/rofo_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/silent_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/stam_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/thro_pop.png"),
            ResourceLocation.fromNamespaceAndPath(VELTETIAMod.MODID, "textures/block/pops/vee_pop.png")
    );

    public PopFigureRenderer(EntityRendererProvider.Context context) {
        // The third argument to MobRenderer is the shadow radius. The model's parts come from
        // baking PopFigureModel.LAYER_LOCATION, which must already be registered as a layer
        // definition.
        super(context, new PopFigureModel<>(context.bakeLayer(PopFigureModel.LAYER_LOCATION)), 0.3f);
        // This layer draws whatever the figure holds, attached to the model's arms.
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
    }

    @Override
    protected void scale(@NotNull PopFigure pLivingEntity, PoseStack pPoseStack, float pPartialTickTime) {
        // Render the figure at 0.67 of the model size
        float scale = 0.67F;
        // The same factor on all three axes keeps proportions. For example, a model 1.5 blocks
        // tall renders about 1.0 block tall, since 1.5 × 0.67 = 1.005.
        pPoseStack.scale(scale, scale, scale);
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(@NotNull PopFigure pEntity) {
        // Map the variant ID to the texture list
        int variantID = pEntity.getVariant().getId();

        // Safety check to ensure the ID doesn't crash if mapped out of bounds
        if (variantID >= 0 && variantID < TEXTURES.size()) {
            // The list order is the id mapping, so id 0 is azu_pop.png and id 4 is dave_pop.png.
            // Reordering the list changes which texture every existing variant shows.
            return TEXTURES.get(variantID);
        }
        // Ids such as -1 or 16 fail the range check and show azu_pop.png.
        return TEXTURES.getFirst(); // Fallback to the first pop if something goes wrong
    }
}
