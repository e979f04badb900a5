package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Follows a break signal stored on the figure (block, position, time). It walks to a matching
 * block near the remembered spot and breaks it after a fixed number of swings.
 */
public class PopCopyMiningGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double ownerRange;

    // Owner tracking
    private Player owner;

    // Breaking state
    private BlockPos currentTargetPos;
    /**
     * Ticks left until the next swing, reset to 5 after each swing.
     */
    private int breakTimer;
    /**
     * Swings landed on the current block. At 10 the block is destroyed, so it takes 5 × 10 = 50
     * ticks once in reach.
     */
    private int blockBreakProgress;

    public PopCopyMiningGoal(PopFigure figure, PopFigure.TEMPERAMENT requiredTemperament, List<PopFigure.MOOD> moodList,
                             double speedModifier, double ownerRange) {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.ownerRange = ownerRange;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Help break blocks",
                requiredTemperament,
                moodList,
                true, true, true, true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN,
                0L
        );

        // Holding MOVE and LOOK keeps other goals that need movement or looking from running
        // alongside this one.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Use the GoalRequirements helper for all requirement checks
        if (!goalRequirements.canRun()) return false;

        // Check if owner is valid
        if (!isOwnerValid()) return false;

        // Check if we have a valid break target
        if (figure.targetBreakBlock == null || figure.targetBreakBlockPos == null) return false;

        // Check if the break signal is still fresh (less than 10 seconds old)
        if (figure.level().getGameTime() - figure.targetBreakBlockTime > 200) {
            // A stale signal is wiped so it is not checked again on later ticks. 200 ticks is 10
            // seconds at 20 ticks per second.
            clearTarget();
            return false;
        }

        // Check if we have a tool
        return findToolInInventory();
    }

    @Override
    public boolean canContinueToUse() {
        // Use the GoalRequirements helper for continuation checks
        if (!goalRequirements.canContinueToRun()) return false;

        // Check if owner is still valid
        if (!isOwnerValid()) return false;

        // Check if we still have a target
        if (figure.targetBreakBlock == null || figure.targetBreakBlockPos == null) return false;

        // Check if we're still holding our tool
        return isHoldingTool();
    }

    @Override
    public void start() {
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);
        goalRequirements.start();

        this.breakTimer = 5;
        this.blockBreakProgress = 0;

        // Find the actual block near the remembered position
        this.currentTargetPos = findNearbyBreakableBlock(figure.targetBreakBlockPos, figure.targetBreakBlock);

        // Equip the appropriate tool
        equipTool();

        // Notify action handler
        PopActionHandler.startCopying(figure);
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());

        // Notify action handler
        PopActionHandler.stopCopying(figure);

        // Stage -1 removes the crack overlay drawn under this figure's id. Without it, a
        // half-broken block keeps showing cracks.
        if (this.currentTargetPos != null) figure.level().destroyBlockProgress(figure.getId(), this.currentTargetPos, -1);
        this.currentTargetPos = null;
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        // If we don't have a valid target, try to find one
        if (currentTargetPos == null || !figure.level().getBlockState(currentTargetPos).is(figure.targetBreakBlock)) {
            // The block may have been broken or replaced since the last tick. If no match is left
            // nearby, the target is cleared and canContinueToUse fails next tick.
            currentTargetPos = findNearbyBreakableBlock(figure.targetBreakBlockPos, figure.targetBreakBlock);
            if (currentTargetPos == null) {
                clearTarget();
                return;
            }
        }

        double distanceToTarget = figure.distanceToSqr(currentTargetPos.getX() + 0.5D, currentTargetPos.getY(), currentTargetPos.getZ() + 0.5D);

        // The distance is squared, so 4.0 means within 2 blocks of the block's centre column.
        if (distanceToTarget > 4.0) {
            // Move to the block
            figure.getNavigation().moveTo(currentTargetPos.getX(), currentTargetPos.getY(), currentTargetPos.getZ(), speedModifier);
        } else {
            // Close enough, start mining
            figure.getNavigation().stop();

            // Look at the block
            figure.getLookControl().setLookAt(currentTargetPos.getX() + 0.5D, currentTargetPos.getY() + 0.5D, currentTargetPos.getZ() + 0.5D, 30.0F, 30.0F);

            // Break the block gradually
            breakTimer--;
            if (breakTimer <= 0) {
                figure.swing(InteractionHand.MAIN_HAND, true);
                blockBreakProgress++;

                // Show the breaking animation
                figure.level().destroyBlockProgress(figure.getId(), currentTargetPos, blockBreakProgress);

                // Reset timer for next swing
                breakTimer = 5;
            }

            // Block is broken when progress reaches certain level
            if (blockBreakProgress >= 10) {
                // Break the block
                figure.level().destroyBlock(currentTargetPos, true, figure);

                // Clear current target
                clearTarget();
            }
        }

        // This is checked on every tick, so a stuck path drops the signal even while mining.
        if (figure.getNavigation().isStuck()) {
            // Movement failed, clear target
            clearTarget();
        }
    }

    /**
     * This also refreshes the owner field. Squared distances are compared to avoid a square root.
     */
    private boolean isOwnerValid() {
        UUID targetUUID = figure.getOwnerUUID();
        if (targetUUID == null) return false;

        this.owner = figure.level().getPlayerByUUID(targetUUID);
        if (owner == null || !owner.isAlive() || owner.isSpectator()) return false;

        double checkRangeSqr = ownerRange * ownerRange;

        return figure.distanceToSqr(owner) <= checkRangeSqr;
    }

    private void clearTarget() {
        figure.targetBreakBlock = null;
        figure.targetBreakBlockPos = null;
        currentTargetPos = null;
    }

    /**
     * Scans 5 × 3 × 5 = 75 positions: x and z span ±2, y spans only ±1. The first match in loop
     * order wins, and null means none is left.
     */
    private BlockPos findNearbyBreakableBlock(BlockPos center, Block targetBlock) {
        // Search in a small cube around the remembered position
        int searchRadius = 2;
        for (int x = -searchRadius; x <= searchRadius; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -searchRadius; z <= searchRadius; z++) {
                    BlockPos checkPos = center.offset(x, y, z);
                    BlockState state = figure.level().getBlockState(checkPos);
                    if (state.is(targetBlock)) {
                        return checkPos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tools are tested against the block's default state, not the state actually in the world.
     */
    private boolean findToolInInventory() {
        // Get the BlockState of the block we want to break
        BlockState targetBlockState = figure.targetBreakBlock.defaultBlockState();

        // Look for a tool that is correct for this block
        for (int i = 0; i < figure.inventory.getContainerSize(); i++) {
            ItemStack stack = figure.inventory.getItem(i);
            if (!stack.isEmpty() && stack.isCorrectToolForDrops(targetBlockState)) {
                return true;
            }
        }

        return false;
    }

    private void equipTool() {
        // Get the BlockState of the block we want to break
        BlockState targetBlockState = figure.targetBreakBlock.defaultBlockState();

        // Find the first tool in inventory that is correct for this block
        for (int i = 0; i < figure.inventory.getContainerSize(); i++) {
            ItemStack stack = figure.inventory.getItem(i);
            if (!stack.isEmpty() && stack.isCorrectToolForDrops(targetBlockState)) {
                // The hand gets a copy, so the inventory stack is left as it is.
                figure.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
                break;
            }
        }
    }

    private boolean isHoldingTool() {
        // clearTarget can null the block during a tick before this check runs.
        if (figure.targetBreakBlock == null) return false;

        return !figure.getMainHandItem().isEmpty() &&
                figure.getMainHandItem().isCorrectToolForDrops(figure.targetBreakBlock.defaultBlockState());
    }
}
