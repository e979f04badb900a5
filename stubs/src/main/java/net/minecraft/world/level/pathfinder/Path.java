// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a list of nodes to walk, the target, and whether it reaches the target.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

public class Path {
    private final List<Node> nodes;
    private int nextNodeIndex;
    private final BlockPos target;
    private final boolean reached;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    public void advance() {
        this.nextNodeIndex++;
    }

    public boolean isDone() {
        return this.nextNodeIndex >= this.nodes.size();
    }

    public Node getNode(int index) {
        return this.nodes.get(index);
    }

    public int getNodeCount() {
        return this.nodes.size();
    }

    public int getNextNodeIndex() {
        return this.nextNodeIndex;
    }

    public Node getNextNode() {
        return this.nodes.get(this.nextNodeIndex);
    }

    public boolean canReach() {
        return this.reached;
    }

    public boolean sameAs(@Nullable Path other) {
        return other != null && other.nodes.equals(this.nodes);
    }

    @Override
    public String toString() {
        return "Path(length=" + this.nodes.size() + ", target=" + this.target + ", reached=" + this.reached + ")";
    }
}
