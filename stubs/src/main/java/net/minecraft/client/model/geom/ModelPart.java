// Stand-in for the Minecraft 1.21.1 host (net.minecraft.client): a baked model part: cubes, named children, pose, visibility.
// render() sends the corners of each visible cube through the pose to the vertex sink, each part named by its path.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = yScale = zScale = 1.0F;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.rotateZYX(zRot, yRot, xRot);
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }

    /**
     * Light, overlay and colour are ignored in this stub, and only the eight corners of each cube
     * go to the buffer; Minecraft writes each cube's textured faces with those values on every
     * vertex.
     */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        render(poseStack, buffer, "");
    }

    private void render(PoseStack poseStack, VertexConsumer buffer, String path) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw && buffer != null && !cubes.isEmpty()) {
            buffer.beginPart(path);
            PoseStack.Pose pose = poseStack.last();
            for (Cube cube : cubes) {
                for (int i = 0; i < 8; i++) {
                    float cx = ((i & 1) == 0 ? cube.minX() : cube.maxX()) / 16.0F;
                    float cy = ((i & 2) == 0 ? cube.minY() : cube.maxY()) / 16.0F;
                    float cz = ((i & 4) == 0 ? cube.minZ() : cube.maxZ()) / 16.0F;
                    buffer.addVertex(
                            pose.get(0, 0) * cx + pose.get(0, 1) * cy + pose.get(0, 2) * cz + pose.get(0, 3),
                            pose.get(1, 0) * cx + pose.get(1, 1) * cy + pose.get(1, 2) * cz + pose.get(1, 3),
                            pose.get(2, 0) * cx + pose.get(2, 1) * cy + pose.get(2, 2) * cz + pose.get(2, 3));
                }
            }
        }
        children.forEach((name, child) -> child.render(poseStack, buffer, path.isEmpty() ? name : path + "/" + name));
        poseStack.popPose();
    }

    /** A box in model pixels, with its texture offset. */
    public record Cube(int texU, int texV, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    }
}
