// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): collects the boxes of one model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.xTexOffs = u;
        this.yTexOffs = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
        // Stores the grown bounds at once; the game keeps a CubeDefinition and builds the cube and
        // its UVs only when baking.
        cubes.add(new ModelPart.Cube(xTexOffs, yTexOffs, x - grow.growX(), y - grow.growY(), z - grow.growZ(),
                x + width + grow.growX(), y + height + grow.growY(), z + depth + grow.growZ()));
        return this;
    }

    List<ModelPart.Cube> getCubes() {
        return cubes;
    }
}
