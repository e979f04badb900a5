// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block position (immutable; MutableBlockPos for loops).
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

    public BlockPos(Vec3i v) {
        this(v.getX(), v.getY(), v.getZ());
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos containing(Vec3 v) {
        return containing(v.x, v.y, v.z);
    }

    public long asLong() {
        return ((long) getX() & 0x3FFFFFFL) << 38 | ((long) getZ() & 0x3FFFFFFL) << 12 | ((long) getY() & 0xFFFL);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    @Override
    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos offset(Vec3i v) {
        return offset(v.getX(), v.getY(), v.getZ());
    }

    public BlockPos subtract(Vec3i v) {
        return offset(-v.getX(), -v.getY(), -v.getZ());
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

    public BlockPos north(int n) {
        return relative(Direction.NORTH, n);
    }

    public BlockPos south() {
        return relative(Direction.SOUTH);
    }

    public BlockPos south(int n) {
        return relative(Direction.SOUTH, n);
    }

    public BlockPos west() {
        return relative(Direction.WEST);
    }

    public BlockPos west(int n) {
        return relative(Direction.WEST, n);
    }

    public BlockPos east() {
        return relative(Direction.EAST);
    }

    public BlockPos east(int n) {
        return relative(Direction.EAST, n);
    }

    public BlockPos relative(Direction d) {
        return offset(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    @Override
    public BlockPos relative(Direction d, int n) {
        return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
    }

    public BlockPos atY(int y) {
        return new BlockPos(getX(), y, getZ());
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

    public MutableBlockPos mutable() {
        return new MutableBlockPos(getX(), getY(), getZ());
    }

    /** Every position in the box between a and b (inclusive), as fresh immutable positions. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosedStream(a, b).toList();
    }

    public static Stream<BlockPos> betweenClosedStream(BlockPos a, BlockPos b) {
        List<BlockPos> out = new ArrayList<>();
        int x0 = Math.min(a.getX(), b.getX()), x1 = Math.max(a.getX(), b.getX());
        int y0 = Math.min(a.getY(), b.getY()), y1 = Math.max(a.getY(), b.getY());
        int z0 = Math.min(a.getZ(), b.getZ()), z1 = Math.max(a.getZ(), b.getZ());
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
            }
        }
        return out.stream();
    }

    /** Positions within the given reach of center, by increasing Manhattan distance (as Minecraft orders them). */
    public static Stream<BlockPos> withinManhattanStream(BlockPos center, int rx, int ry, int rz) {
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

    public static Iterable<BlockPos> withinManhattan(BlockPos center, int rx, int ry, int rz) {
        return withinManhattanStream(center, rx, ry, rz).toList();
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos(double x, double y, double z) {
            this(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        }

        @Override
        public BlockPos offset(int dx, int dy, int dz) {
            return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
        }

        @Override
        public BlockPos relative(Direction d, int n) {
            return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
        }

        public MutableBlockPos set(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        public MutableBlockPos set(double x, double y, double z) {
            return set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        }

        public MutableBlockPos set(Vec3i v) {
            return set(v.getX(), v.getY(), v.getZ());
        }

        public MutableBlockPos setWithOffset(Vec3i v, int dx, int dy, int dz) {
            return set(v.getX() + dx, v.getY() + dy, v.getZ() + dz);
        }

        public MutableBlockPos setWithOffset(Vec3i v, Direction d) {
            return setWithOffset(v, d.getStepX(), d.getStepY(), d.getStepZ());
        }

        public MutableBlockPos move(Direction d) {
            return move(d, 1);
        }

        public MutableBlockPos move(Direction d, int n) {
            return set(getX() + d.getStepX() * n, getY() + d.getStepY() * n, getZ() + d.getStepZ() * n);
        }

        public MutableBlockPos move(int dx, int dy, int dz) {
            return set(getX() + dx, getY() + dy, getZ() + dz);
        }

        @Override
        public MutableBlockPos setX(int x) {
            super.setX(x);
            return this;
        }

        @Override
        public MutableBlockPos setY(int y) {
            super.setY(y);
            return this;
        }

        @Override
        public MutableBlockPos setZ(int z) {
            super.setZ(z);
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
