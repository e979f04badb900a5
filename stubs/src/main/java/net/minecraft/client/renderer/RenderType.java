// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a named render pass (solid, cutout, an entity texture's pass...).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    private static final RenderType CUTOUT = new RenderType("cutout");

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull[" + texture + "]");
    }
}
