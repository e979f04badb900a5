// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the six block faces / compass directions.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, "down", Axis.Y, 0, -1, 0),
    UP(1, 0, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 3, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, 2, "south", Axis.Z, 0, 0, 1),
    WEST(4, 5, "west", Axis.X, -1, 0, 0),
    EAST(5, 4, "east", Axis.X, 1, 0, 0);

    private final int data3d;
    private final int oppositeIndex;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, String name, Axis axis, int x, int y, int z) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public int get3DDataValue() {
        return data3d;
    }

    public static Direction from3DDataValue(int v) {
        // Negative values wrap with floorMod here, so -1 gives EAST, whereas Minecraft takes the
        // absolute value of the remainder, so -1 gives UP; from2DDataValue differs the same way.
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

    public Axis getAxis() {
        return axis;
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

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        @Override
        public boolean test(@Nullable Direction d) {
            return d != null && d.getAxis() == this;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        /**
         * This array also sets the 2D data values, which match Minecraft's, but iterating
         * HORIZONTAL here gives SOUTH, WEST, NORTH, EAST, unlike Minecraft, whose HORIZONTAL plane
         * iterates NORTH, EAST, SOUTH, WEST.
         */
        HORIZONTAL(new Direction[]{SOUTH, WEST, NORTH, EAST}),
        VERTICAL(new Direction[]{UP, DOWN});

        private final Direction[] faces;

        Plane(Direction[] faces) {
            this.faces = faces;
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
    }
}
