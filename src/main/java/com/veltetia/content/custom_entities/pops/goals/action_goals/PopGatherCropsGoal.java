package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.VELTETIAMod;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * A goal that makes a pop move to mature crops and harvest them into its inventory.
 */
public class PopGatherCropsGoal extends MoveToBlockGoal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private boolean isInteracting;
    private int interactionTimer;

    public PopGatherCropsGoal(PopFigure figure,
                              List<PopFigure.MOOD> requiredMoods,
                              double speedModifier, int searchRange) {
        // Range of 4 blocks vertically
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;

        // Create goal requirements
        this.goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(),
                "action", "Gather Crops", null, requiredMoods,
                true, true, true, false, 20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0);

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK));
    }


    @Override
    public boolean canUse() {

        // Run checks
        if (!goalRequirements.canRun()) return false;

        // Don't start a harvest if inventory is full
        if (!PopInventoryHandler.hasSpace(figure)) {
            // Each failed check is logged.
            VELTETIAMod.LOGGER.info(this.getClass().getSimpleName() + "Failed on Space");
            return false;
        }

        // Use parent's condition to find crops
        if (!super.canUse()) {
            VELTETIAMod.LOGGER.info(this.getClass().getSimpleName() + "Failed on Vanilla");
            return false;
        }

        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // Run checks
        if (!goalRequirements.canContinueToRun()) return false;

        // Stop if inventory becomes full
        if (!PopInventoryHandler.hasSpace(figure)) {
            return false;
        }

        return super.canContinueToUse();
    }

    @Override
    public void start() {

        // Check if can pathfind to block
        if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
            // This returns before super.start, so no path is requested. The run is marked expired
            // instead.
            goalRequirements.setRunTimeExpired();
            return;
        }

        // Set run duration and increment run tracking
        goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);

        // blockPos was chosen by super.canUse, so it is valid here.
        super.start();
        goalRequirements.start();

        this.isInteracting = false;
        this.interactionTimer = 0;
    }

    @Override
    public void stop() {
        super.stop();
        goalRequirements.stop(this.figure.level().getGameTime());

        // Reset gathering animation
        PopActionHandler.stopGathering(this.figure);
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob mob) {
        // Allow a new search on the next tick
        super.nextStartTick(mob);
        // Returning 1 instead of the parent's delay lets a failed search retry on the very next
        // tick. The parent call's result is dropped.
        return 1;
    }

    @Override
    public void tick() {

        // Run checks
        goalRequirements.tick();

        super.tick();

        // Check distance to block
        double distToDestSqr = this.figure.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY(), blockPos.getZ() + 0.5);
        // The pop must be within 1 block of the block's centre, at the block's own Y.
        boolean closeEnough = distToDestSqr < 1.0d;

        // Handle movement
        if (!this.figure.getNavigation().isInProgress() && !closeEnough) {
            // Try to get closer if not close enough
            this.figure.getMoveControl().setWantedPosition(
                    blockPos.getX() + 0.5,
                    blockPos.getY() - 0.5,
                    blockPos.getZ() + 0.5,
                    this.speedModifier
            );
        }

        // If close enough, start harvesting
        if (closeEnough) {
            // Look at the crop
            this.figure.getLookControl().setLookAt(this.blockPos.getX() + 0.5,
                    this.blockPos.getY(),
                    this.blockPos.getZ() + 0.5,
                    10.0F, this.figure.getMaxHeadXRot());

            if (!this.isInteracting) {
                this.isInteracting = true;
                // 30 ticks is 1.5 seconds at 20 ticks per second.
                this.interactionTimer = 30; // Harvest delay in ticks
                PopActionHandler.startGathering(this.figure);
            } else {
                this.interactionTimer--;
                if (this.interactionTimer <= 0) {
                    // Harvests once, then expires and stops. Each run gathers at most one crop.
                    harvestCrop();
                    goalRequirements.setRunTimeExpired();
                    stop();
                }
            }
        }

        // A stuck path ends the run rather than waiting out the full time.
        if (this.figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }

    /**
     * Harvests the crop at the current block position.
     * Adds the drops to the pop's inventory and removes the crop.
     */
    private void harvestCrop() {
        // Drops are only computed on the server.
        if (figure.level() instanceof ServerLevel serverLevel) {
            BlockState state = serverLevel.getBlockState(blockPos);
            // Checked again because the crop may have changed during the 30-tick delay. If it is
            // no longer grown, nothing is gathered, but the run still ends.
            if (state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)) {
                // Drops use the pop's main-hand item as the tool.
                List<ItemStack> drops = Block.getDrops(
                        state, serverLevel, blockPos, null, figure, figure.getMainHandItem());

                // Add items to pop's inventory
                for (ItemStack drop : drops) {
                    PopInventoryHandler.addInventoryItem(figure, drop);
                }

                // Remove the crop
                serverLevel.removeBlock(blockPos, false);
                figure.playSound(SoundEvents.CROP_BREAK, 1.0f, 1.0f);
            }
        }
    }

    protected boolean isValidTarget(@NotNull LevelReader pLevel, @NotNull BlockPos pPos) {
        BlockState blockstate = pLevel.getBlockState(pPos);
        // Only fully grown crops are targets.
        return blockstate.getBlock() instanceof CropBlock cropBlock && cropBlock.isMaxAge(blockstate);
    }
}
