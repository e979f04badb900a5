// Stand-in for the Minecraft 1.21.1 host (net.minecraft): finds a block path for a mob (A* over walkable blocks) and walks it one
// waypoint at a time through the MoveControl.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    /**
     * This cap is fixed here, whereas Minecraft limits the visited nodes to sixteen times the
     * mob's base follow range.
     */
    private static final int MAX_VISITED = 3000;
    /**
     * Minecraft bounds the search by the follow range attribute rather than by a fixed range.
     */
    private static final double SEARCH_RANGE = 40.0D;
    protected final Mob mob;
    protected final Level level;
    @Nullable
    protected Path path;
    protected double speedModifier;
    protected int tick;
    protected boolean canOpenDoors;
    protected boolean isStuck;
    @Nullable
    private Vec3 exactTarget;
    private int lastStuckCheck;
    private Vec3 lastStuckCheckPos = Vec3.ZERO;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    @Nullable
    public Path createPath(double x, double y, double z, int accuracy) {
        return this.createPath(BlockPos.containing(x, y, z), accuracy);
    }

    @Nullable
    public Path createPath(Entity entity, int accuracy) {
        return this.createPath(entity.blockPosition(), accuracy);
    }

    // A* from the mob's block to the target; ends on the target if it can be stood on, else on the closest node found
    @Nullable
    public Path createPath(BlockPos target, int accuracy) {
        // Minecraft also returns null when the mob cannot update its path or is below the build
        // height. It hands back the current path when that path already leads to the same target,
        // while this stub searches afresh on every call.
        if (this.level == null) return null;
        BlockPos start = this.startPos();
        double maxDist = SEARCH_RANGE;
        if (Math.sqrt(start.distSqr(target)) > maxDist * 2) return null;
        boolean targetStandable = this.isStandable(target);
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        PriorityQueue<Object[]> open = new PriorityQueue<>((a, b) -> Double.compare((double) a[1], (double) b[1]));
        cost.put(start, 0.0D);
        open.add(new Object[]{start, heuristic(start, target)});
        BlockPos best = start;
        double bestDist = heuristic(start, target);
        BlockPos end = null;
        int visited = 0;
        while (!open.isEmpty() && visited++ < MAX_VISITED) {
            Object[] entry = open.poll();
            BlockPos current = (BlockPos) entry[0];
            double g = cost.get(current);
            if ((double) entry[1] > g + heuristic(current, target) + 1.0E-6) continue;
            if (current.equals(target) || (!targetStandable && manhattan(current, target) <= accuracy)) {
                end = current;
                break;
            }
            double d = heuristic(current, target);
            if (d < bestDist) {
                bestDist = d;
                best = current;
            }
            for (BlockPos next : this.neighbours(current)) {
                if (Math.abs(next.getX() - start.getX()) > maxDist || Math.abs(next.getZ() - start.getZ()) > maxDist) continue;
                double step = (next.getX() != current.getX() && next.getZ() != current.getZ() ? 1.414D : 1.0D)
                        + (next.getY() > current.getY() ? 0.5D : 0.0D) + (this.isWater(next) ? 1.0D : 0.0D);
                double ng = g + step;
                Double old = cost.get(next);
                if (old == null || ng < old) {
                    cost.put(next, ng);
                    cameFrom.put(next, current);
                    open.add(new Object[]{next, ng + heuristic(next, target)});
                }
            }
        }
        if (end == null) end = best;
        List<Node> nodes = new ArrayList<>();
        for (BlockPos p = end; p != null; p = cameFrom.get(p)) {
            nodes.add(new Node(p.getX(), p.getY(), p.getZ()));
        }
        Collections.reverse(nodes);
        boolean reached = end.equals(target) || manhattan(end, target) <= accuracy;
        return new Path(nodes, target, reached);
    }

    private static double heuristic(BlockPos a, BlockPos b) {
        return Math.sqrt(a.distSqr(b));
    }

    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()) + Math.abs(a.getZ() - b.getZ());
    }

    private BlockPos startPos() {
        BlockPos pos = this.mob.blockPosition();
        if (!this.isStandable(pos) && this.isStandable(pos.above())) return pos.above();
        return pos;
    }

    private int clearance() {
        return Math.max(1, (int) Math.ceil(this.mob.getBbHeight()));
    }

    protected boolean isWater(BlockPos pos) {
        return this.level.getFluidState(pos).is(FluidTags.WATER);
    }

    // a block the mob's body can be in: not solid (a closed door counts as open when the mob can open doors)
    protected boolean isPassable(BlockPos pos) {
        BlockState state = this.level.getBlockState(pos);
        if (state.getBlock() instanceof DoorBlock) return this.canOpenDoors || !state.blocksMotion();
        return !state.blocksMotion();
    }

    private boolean isClear(BlockPos feet) {
        for (int i = 0; i < this.clearance(); i++) {
            if (!this.isPassable(feet.above(i))) return false;
        }
        return true;
    }

    // the mob can stand (or swim) with its feet in this block
    public boolean isStableDestination(BlockPos pos) {
        // Minecraft only asks whether the block below is a solid full block; the water and door
        // rules of isStandable belong to this stub alone.
        return this.isStandable(pos);
    }

    protected boolean isStandable(BlockPos feet) {
        if (!this.isClear(feet)) return false;
        BlockState below = this.level.getBlockState(feet.below());
        return (below.blocksMotion() && !(below.getBlock() instanceof DoorBlock)) || this.isWater(feet) || this.isWater(feet.below());
    }

    private List<BlockPos> neighbours(BlockPos from) {
        List<BlockPos> out = new ArrayList<>(8);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (dx != 0 && dz != 0 && (!this.isClear(from.offset(dx, 0, 0)) || !this.isClear(from.offset(0, 0, dz)))) continue;
                BlockPos side = from.offset(dx, 0, dz);
                if (this.isClear(side)) {
                    // walk on, or drop down up to 3 blocks
                    for (int drop = 0; drop <= 3; drop++) {
                        BlockPos p = side.below(drop);
                        if (drop > 0 && !this.isClear(p)) break;
                        if (this.isStandable(p)) {
                            out.add(p);
                            break;
                        }
                    }
                } else if (dx == 0 || dz == 0) {
                    // one block up (jump or step)
                    BlockPos up = side.above();
                    if (this.isStandable(up) && this.isPassable(from.above(this.clearance()))) out.add(up);
                }
            }
        }
        return out;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        boolean ok = this.moveTo(this.createPath(x, y, z, 1), speed);
        if (ok) this.exactTarget = new Vec3(x, y, z);
        return ok;
    }

    public boolean moveTo(Entity entity, double speed) {
        Path p = this.createPath(entity, 1);
        return p != null && this.moveTo(p, speed);
    }

    public boolean moveTo(@Nullable Path newPath, double speed) {
        this.exactTarget = null;
        if (newPath == null) {
            this.path = null;
            return false;
        }
        if (!newPath.sameAs(this.path)) {
            this.path = newPath;
            this.isStuck = false;
        }
        if (this.path.getNodeCount() <= 0) return false;
        // skip the node the mob already stands on
        if (this.path.getNodeCount() > 1 && this.path.getNextNodeIndex() == 0 && this.path.getNode(0).asBlockPos().equals(this.mob.blockPosition())) {
            this.path.advance();
        }
        this.speedModifier = speed;
        this.lastStuckCheck = this.tick;
        this.lastStuckCheckPos = this.mob.position();
        return true;
    }

    @Nullable
    public Path getPath() {
        return this.path;
    }

    public void tick() {
        this.tick++;
        if (this.isDone()) return;
        Vec3 target = this.waypoint();
        // The reach is fixed here, whereas Minecraft derives it from the mob's width (half the
        // width when wider than 0.75, otherwise 0.75 minus half the width) and can also skip ahead
        // to later nodes.
        double reach = this.path.getNextNodeIndex() == this.path.getNodeCount() - 1 ? 0.3D : 0.5D;
        if (Math.abs(this.mob.getX() - target.x) < reach && Math.abs(this.mob.getZ() - target.z) < reach && Math.abs(this.mob.getY() - target.y) < 1.0D) {
            this.path.advance();
            if (this.path.isDone()) {
                this.stop();
                return;
            }
            target = this.waypoint();
        }
        this.mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, this.speedModifier);
        this.doStuckDetection();
    }

    // the middle of the next node; the exact point asked for when the last node is the block holding it
    private Vec3 waypoint() {
        Node next = this.path.getNextNode();
        boolean last = this.path.getNextNodeIndex() == this.path.getNodeCount() - 1;
        if (last && this.exactTarget != null && BlockPos.containing(this.exactTarget).equals(next.asBlockPos())) {
            return new Vec3(this.exactTarget.x, next.y, this.exactTarget.z);
        }
        return new Vec3(next.x + 0.5D, next.y, next.z + 0.5D);
    }

    // no progress of half a block in 3 seconds: give up the path and report stuck
    protected void doStuckDetection() {
        // Minecraft checks every 100 ticks against a distance scaled by the mob's speed, and it
        // also gives up on a single waypoint that takes too long.
        if (this.tick - this.lastStuckCheck >= 60) {
            Vec3 pos = this.mob.position();
            if (pos.distanceToSqr(this.lastStuckCheckPos) < 0.25D) {
                this.isStuck = true;
                this.stop();
            } else {
                this.isStuck = false;
            }
            this.lastStuckCheck = this.tick;
            this.lastStuckCheckPos = pos;
        }
    }

    public boolean isDone() {
        return this.path == null || this.path.isDone();
    }

    public boolean isInProgress() {
        return !this.isDone();
    }

    public boolean isStuck() {
        return this.isStuck;
    }

    public void stop() {
        this.path = null;
        this.exactTarget = null;
    }
}
