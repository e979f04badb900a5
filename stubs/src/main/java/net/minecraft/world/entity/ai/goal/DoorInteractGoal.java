// Stand-in for the Minecraft 1.21.1 host (net.minecraft): notices a door on the mob's path and tracks when the mob has passed it.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public abstract class DoorInteractGoal extends Goal {
    protected Mob mob;
    protected BlockPos doorPos = BlockPos.ZERO;
    protected boolean hasDoor;
    private boolean passed;
    private float doorOpenDirX;
    private float doorOpenDirZ;

    public DoorInteractGoal(Mob mob) {
        this.mob = mob;
        if (!(mob.getNavigation() instanceof GroundPathNavigation)) {
            throw new IllegalArgumentException("Unsupported mob type for DoorInteractGoal");
        }
    }

    protected void setOpen(boolean open) {
        if (this.hasDoor) {
            BlockState state = this.mob.level().getBlockState(this.doorPos);
            if (state.getBlock() instanceof DoorBlock door) {
                door.setOpen(this.mob, this.mob.level(), state, this.doorPos, open);
            }
        }
    }

    private boolean isDoor(BlockPos pos) {
        // Any DoorBlock counts here, iron doors included, whereas Minecraft only counts the doors
        // that mobs can open (DoorBlock.isWoodenDoor).
        return this.mob.level().getBlockState(pos).getBlock() instanceof DoorBlock;
    }

    @Override
    public boolean canUse() {
        if (!this.mob.horizontalCollision || !(this.mob.getNavigation() instanceof GroundPathNavigation nav) || !nav.canOpenDoors()) return false;
        Path path = nav.getPath();
        if (path == null || path.isDone()) return false;
        // Minecraft scans from node 0, checks only the block above each node, and measures to the
        // block's corner rather than its centre.
        for (int i = path.getNextNodeIndex(); i < Math.min(path.getNextNodeIndex() + 2, path.getNodeCount()); i++) {
            Node node = path.getNode(i);
            for (int dy = 0; dy <= 1; dy++) {
                BlockPos pos = new BlockPos(node.x, node.y + dy, node.z);
                if (this.mob.distanceToSqr(pos.getX() + 0.5D, this.mob.getY(), pos.getZ() + 0.5D) <= 2.25D && isDoor(pos)) {
                    this.doorPos = pos;
                    this.hasDoor = true;
                    return true;
                }
            }
        }
        this.doorPos = this.mob.blockPosition().above();
        this.hasDoor = isDoor(this.doorPos);
        return this.hasDoor;
    }

    @Override
    public boolean canContinueToUse() {
        return !this.passed;
    }

    @Override
    public void start() {
        this.passed = false;
        this.doorOpenDirX = (float) (this.doorPos.getX() + 0.5D - this.mob.getX());
        this.doorOpenDirZ = (float) (this.doorPos.getZ() + 0.5D - this.mob.getZ());
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        float dx = (float) (this.doorPos.getX() + 0.5D - this.mob.getX());
        float dz = (float) (this.doorPos.getZ() + 0.5D - this.mob.getZ());
        if (this.doorOpenDirX * dx + this.doorOpenDirZ * dz < 0.0F) {
            this.passed = true;
        }
    }
}
