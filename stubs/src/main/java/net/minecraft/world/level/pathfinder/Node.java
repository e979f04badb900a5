// Stand-in for the Minecraft 1.21.1 host (net.minecraft): one block position on a path.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public final int x;
    public final int y;
    public final int z;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos asBlockPos() {
        return new BlockPos(this.x, this.y, this.z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node n && n.x == this.x && n.y == this.y && n.z == this.z;
    }

    @Override
    public int hashCode() {
        // Minecraft bit-packs x, y, z for this hash; the stub's polynomial differs.
        return 31 * (31 * this.x + this.y) + this.z;
    }

    @Override
    public String toString() {
        return "Node{x=" + this.x + ", y=" + this.y + ", z=" + this.z + "}";
    }
}
