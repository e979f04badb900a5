package com.veltetia.content.custom_blocks.pop_box;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps a base model. It drops limb quads and shifts face UVs according to block model data, and
 * caches the result per side, limbs, state and render type.
 */
public class PopBlockBakedModel implements IDynamicBakedModel {
    private final BakedModel baseModel;
    /**
     * This is a concurrent map because getQuads can be called from several chunk-building threads
     * at once.
     */
    private final Map<CacheKey, List<BakedQuad>> quadCache = new ConcurrentHashMap<>();

    // Height of the face texture in pixels and the vertical offset between expression states
    private static final float TOTAL_IMAGE_HEIGHT = 128.0f;
    /**
     * Each expression sits 21 px below the previous one in a 128 px image. For example, ANGRY
     * (index 4) shifts by 84/128 = 0.65625 of the sprite height.
     */
    private static final float PIXEL_SHIFT_PER_STATE = 21.0f;

    public PopBlockBakedModel(BakedModel baseModel) {
        this.baseModel = baseModel;
    }

    @Override
    public @NotNull List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand, @NotNull ModelData data, @Nullable RenderType renderType) {

        // Characters 0-3 control tint indexes 1-4, and only 'Y' hides a part. An absent, null or
        // shorter-than-4 value means nothing is hidden. Extra characters are ignored when
        // filtering but still make a separate cache entry.
        String missingLimbs = data.has(PopBlockEntity.MISSING_LIMBS) ? data.get(PopBlockEntity.MISSING_LIMBS) : "NNNN";
        if (missingLimbs == null || missingLimbs.length() < 4) {
            missingLimbs = "NNNN";
        }

        // Unknown state strings render as index 0 but still get their own cache entry.
        String popState = data.has(PopBlockEntity.POP_STATE) ? data.get(PopBlockEntity.POP_STATE) : "NORMAL";
        if (popState == null) {
            popState = "NORMAL";
        }

        // Create a cache key combining the visual properties
        CacheKey key = new CacheKey(side, missingLimbs, popState, renderType);

        // Reuse the processed quads for this face/state combination if already computed,
        // otherwise run 'filterAndRemapQuads' once and store the result.
        return quadCache.computeIfAbsent(key, k -> filterAndRemapQuads(state, side, rand, renderType, k.limbs(), k.state()));
    }

    private List<BakedQuad> filterAndRemapQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, @Nullable RenderType renderType, String missingLimbs, String popState) {
        // The base model is always asked with ModelData.EMPTY, so it never sees this model's data.
        List<BakedQuad> originalQuads = baseModel.getQuads(state, side, rand, ModelData.EMPTY, renderType);
        
        boolean missingLA = missingLimbs.charAt(0) == 'Y';
        boolean missingRA = missingLimbs.charAt(1) == 'Y';
        boolean missingLL = missingLimbs.charAt(2) == 'Y';
        boolean missingRL = missingLimbs.charAt(3) == 'Y';
        
        int stateIndex = getStateIndex(popState);
        List<BakedQuad> processedQuads = new ArrayList<>();

        for (BakedQuad quad : originalQuads) {
            int tint = quad.getTintIndex();

            // Tint indexes 1-4 mark limb quads. A marked quad is dropped only when its matching
            // flag is set.
            if ((tint == 1 && missingLA) || (tint == 2 && missingRA) || (tint == 3 && missingLL) || (tint == 4 && missingRL)) {
                continue;
            }

            // Tint 5 marks face quads. At state index 0 they are not shifted and fall through to
            // the plain copy below.
            if (tint == 5 && stateIndex > 0) {
                // Clone the raw vertex data array so we don't accidentally modify the cached base model's quads
                int[] vertexData = quad.getVertices().clone();
                TextureAtlasSprite sprite = quad.getSprite();
                
                // The shift is expressed in atlas V units. For example, a sprite spanning 0.25 of
                // the atlas at state 2 moves by 0.25 * 42/128 ≈ 0.082.
                float atlasHeightSpan = sprite.getV1() - sprite.getV0();
                float shiftPercentage = (PIXEL_SHIFT_PER_STATE * stateIndex) / TOTAL_IMAGE_HEIGHT;
                float vShift = atlasHeightSpan * shiftPercentage;

                // A vanilla quad has 4 vertices. Each takes up 8 integers in the array.
                // UV data starts at integer 4 within a vertex; the V coordinate is at index 5.
                for (int v = 0; v < 4; v++) {
                    // Calculate the index for this specific vertex's V coordinate
                    int vIndex = (v * 8) + 5;
                    float oldV = Float.intBitsToFloat(vertexData[vIndex]);
                    
                    // Shift it down/up
                    vertexData[vIndex] = Float.floatToRawIntBits(oldV + vShift);
                }

                // Reconstruct the quad using the shifted raw data and clear the tint index
                processedQuads.add(new BakedQuad(vertexData, -1, quad.getDirection(), sprite, quad.isShade()));
                continue;
            }

            // Tints 1-5 serve only as markers, so they are cleared to -1 (no tint). Any other tint
            // index is kept.
            int finalTint = (tint >= 1 && tint <= 5) ? -1 : tint;
            // Copy the remaining quads, clearing the custom tint indices 1-5
            processedQuads.add(new BakedQuad(quad.getVertices(), finalTint, quad.getDirection(), quad.getSprite(), quad.isShade()));
        }
        return processedQuads;
    }

    /**
     * Matching is exact and case-sensitive. Every other string, "NORMAL" included, gives 0.
     */
    private int getStateIndex(String state) {
        if (state.equals("TIRED")) return 1;
        if (state.equals("SLEEP")) return 2;
        if (state.equals("WILD")) return 3;
        if (state.equals("ANGRY")) return 4;
        return 0; // NORMAL
    }

    @Override
    public @NotNull BakedModel applyTransform(ItemDisplayContext cameraTransformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        // The base transform is applied to the pose stack, but this wrapper is returned so its
        // filtered quads are drawn.
        baseModel.applyTransform(cameraTransformType, poseStack, applyLeftHandTransform);
        return this;
    }

    // --- Standard Pass-Through Methods ---
    @Override
    public @NotNull ChunkRenderTypeSet getRenderTypes(@Nullable BlockState state, @NotNull RandomSource rand, @NotNull ModelData data) {
        return baseModel.getRenderTypes(state, rand, data);
    }

    @Override
    public @NotNull List<RenderType> getRenderTypes(@NotNull ItemStack itemStack, boolean fabulous) {
        return baseModel.getRenderTypes(itemStack, fabulous);
    }

    @Override public boolean useAmbientOcclusion() { return baseModel.useAmbientOcclusion(); }
    @Override public boolean isGui3d() { return baseModel.isGui3d(); }
    @Override public boolean usesBlockLight() { return baseModel.usesBlockLight(); }
    @Override public boolean isCustomRenderer() { return baseModel.isCustomRenderer(); }
    @Override public @NotNull TextureAtlasSprite getParticleIcon() { return baseModel.getParticleIcon(); }
    @Override public @NotNull ItemOverrides getOverrides() { return baseModel.getOverrides(); }

    // Lightweight record to act as the HashMap key
    private record CacheKey(@Nullable Direction side, String limbs, String state, @Nullable RenderType renderType) {}
}
