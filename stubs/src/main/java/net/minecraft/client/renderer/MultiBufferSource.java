// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): gives the vertex sink for a render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);
}
