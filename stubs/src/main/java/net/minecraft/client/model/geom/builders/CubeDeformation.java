// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): how much a cube is grown on each side (model pixels).
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }
}
