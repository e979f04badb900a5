// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block's collision shape, here one box inside the unit cube (or nothing).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    @Nullable
    private final AABB box;

    VoxelShape(@Nullable AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    public AABB bounds() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
}
