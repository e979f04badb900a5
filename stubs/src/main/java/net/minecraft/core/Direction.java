// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the six block faces / compass directions.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", Axis.X, 1, 0, 0);

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, Axis axis, int x, int y, int z) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public int get3DDataValue() {
        return data3d;
    }

    public int get2DDataValue() {
        return data2d;
    }

    public static Direction from3DDataValue(int v) {
        return values()[Math.floorMod(v, 6)];
    }

    public static Direction from2DDataValue(int v) {
        return Plane.HORIZONTAL.faces[Math.floorMod(v, 4)];
    }

    public Direction getOpposite() {
        return values()[oppositeIndex];
    }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public float toYRot() {
        return (data2d & 3) * 90.0F;
    }

    public static Direction fromYRot(double yRot) {
        return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3);
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Vec3i getNormal() {
        return normal;
    }

    public Axis getAxis() {
        return axis;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Nullable
    public static Direction byName(@Nullable String name) {
        for (Direction d : values()) {
            if (d.name.equals(name)) return d;
        }
        return null;
    }

    public static Direction getRandom(RandomSource random) {
        return values()[random.nextInt(6)];
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction getNearest(Vec3 v) {
        return getNearest(v.x, v.y, v.z);
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }

        public int choose(int x, int y, int z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        @Override
        public boolean test(@Nullable Direction d) {
            return d != null && d.getAxis() == this;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(new Direction[]{SOUTH, WEST, NORTH, EAST}),
        VERTICAL(new Direction[]{UP, DOWN});

        private final Direction[] faces;

        Plane(Direction[] faces) {
            this.faces = faces;
        }

        public Direction getRandomDirection(RandomSource random) {
            return faces[random.nextInt(faces.length)];
        }

        @Override
        public boolean test(@Nullable Direction d) {
            for (Direction f : faces) {
                if (f == d) return true;
            }
            return false;
        }

        @Override
        public Iterator<Direction> iterator() {
            return List.of(faces).iterator();
        }

        public Stream<Direction> stream() {
            return Stream.of(faces);
        }

        public int length() {
            return faces.length;
        }
    }
}
