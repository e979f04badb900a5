// Stand-in for the Minecraft 1.21.1 host (com.mojang.blaze3d): a sink for vertices; counts the vertices it is given.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
}
