// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a model part's definition (cubes, pose, named children).
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<ModelPart.Cube> cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<ModelPart.Cube> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(List.copyOf(cubes.getCubes()), pose);
        children.put(name, child);
        return child;
    }

    /**
     * texWidth and texHeight only pass down to the children here; the game uses them to bake each
     * cube's UVs.
     */
    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(texWidth, texHeight)));
        ModelPart part = new ModelPart(cubes, baked);
        part.setInitialPose(partPose);
        part.loadPose(partPose);
        return part;
    }
}
