// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client) with NeoForge's additions: a baked model's quads per side.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.jetbrains.annotations.Nullable;

public interface BakedModel {
    /** side null: the faces that are never culled; otherwise the faces culled by a neighbour on that side. */
    List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand);

    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData data, @Nullable RenderType renderType) {
        return getQuads(state, side, rand);
    }

    boolean useAmbientOcclusion();

    boolean isGui3d();

    boolean usesBlockLight();

    boolean isCustomRenderer();

    TextureAtlasSprite getParticleIcon();

    ItemOverrides getOverrides();

    /**
     * Always cutout in this stub; NeoForge's default asks ItemBlockRenderTypes for the state's
     * layers.
     */
    default ChunkRenderTypeSet getRenderTypes(@Nullable BlockState state, RandomSource rand, ModelData data) {
        return ChunkRenderTypeSet.of(RenderType.cutout());
    }

    default List<RenderType> getRenderTypes(ItemStack itemStack, boolean fabulous) {
        return List.of(RenderType.cutout());
    }

    /**
     * Leaves the pose untouched here; NeoForge's default applies the model's display transform for
     * the context.
     */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        return this;
    }
}
