// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block position (immutable).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos containing(Vec3 v) {
        return containing(v.x, v.y, v.z);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos above(int n) {
        return relative(Direction.UP, n);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    public BlockPos below(int n) {
        return relative(Direction.DOWN, n);
    }

    public BlockPos north() {
        return relative(Direction.NORTH);
    }

    public BlockPos south() {
        return relative(Direction.SOUTH);
    }

    public BlockPos west() {
        return relative(Direction.WEST);
    }

    public BlockPos east() {
        return relative(Direction.EAST);
    }

    public BlockPos relative(Direction d) {
        return offset(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    public BlockPos relative(Direction d, int n) {
        return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
    }

    public Vec3 getCenter() {
        return Vec3.atCenterOf(this);
    }

    public Vec3 getBottomCenter() {
        return Vec3.atBottomCenterOf(this);
    }

    public BlockPos immutable() {
        return this;
    }

    /** Positions within the given reach of center, by increasing Manhattan distance (as Minecraft orders them). */
    public static Stream<BlockPos> withinManhattanStream(BlockPos center, int rx, int ry, int rz) {
        // Builds the whole list up front and yields a new BlockPos each time, whereas Minecraft's
        // stream is lazy and hands out one reused mutable position, so callers there must call
        // immutable() before keeping a position.
        List<BlockPos> out = new ArrayList<>();
        int max = rx + ry + rz;
        for (int d = 0; d <= max; d++) {
            for (int dx = -rx; dx <= rx; dx++) {
                for (int dy = -ry; dy <= ry; dy++) {
                    int rest = d - Math.abs(dx) - Math.abs(dy);
                    if (rest < 0 || rest > rz) continue;
                    out.add(center.offset(dx, dy, rest));
                    if (rest != 0) out.add(center.offset(dx, dy, -rest));
                }
            }
        }
        return out.stream();
    }
}
