// Stand-in for the Minecraft 1.21.1 host (com.mojang.blaze3d): a sink for vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    // Stand-in: ModelPart.render names each part ("body", "head/hat") before its vertices, so the host can tell what was drawn.
    default void beginPart(String path) {
    }
}
