// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an integer x/y/z vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public double distSqr(Vec3i o) {
        return distToLowCornerSqr(o.getX(), o.getY(), o.getZ());
    }

    public double distToLowCornerSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerToCenterThan(net.minecraft.world.phys.Vec3 pos, double dist) {
        return distToCenterSqr(pos.x, pos.y, pos.z) < dist * dist;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i o) {
        if (y != o.getY()) return Integer.compare(y, o.getY());
        if (z != o.getZ()) return Integer.compare(z, o.getZ());
        return Integer.compare(x, o.getX());
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
