// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the shared block shapes.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    private static final VoxelShape EMPTY = new VoxelShape(null);

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    /**
     * Minecraft throws if a min exceeds its max; no check here.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }
}
