package com.veltetia.content.custom_entities.pops.goals.general_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * A goal that enables the Pop figure to find and navigate to a bed for sleeping.
 * This goal manages proper sleep positioning and state handling.
 */
public class PopFindBedGoal extends MoveToBlockGoal {
    /**
     * The goal only moves the Pop onto a bed-like block and holds it there. Sleeping itself is not
     * started here.
     */
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    // How many ticks we've been on the correct block
    private int onCorrectBlockTimer = 0;

    /**
     * Constructor to initialize the goal with the required parameters.
     *
     * @param figure        The Pop figure that will find and use the bed.
     * @param speedModifier The speed modifier for movement.
     * @param searchRange   The range to search for beds.
     */
    public PopFindBedGoal(
            PopFigure figure,
            double speedModifier,
            int searchRange
    ) {
        // The last argument is MoveToBlockGoal's vertical search range of 4 blocks.
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "general",
                "Find a bed",
                null,
                List.of(),
                true,
                false,
                true,
                false,
                20,
                -1,
                0,
                0L
        );

        // Claiming MOVE and LOOK keeps other goals using those controls from steering the Pop
        // while it heads to a bed.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * Checks if the goal can start.
     * This method ensures the goal only starts when conditions are met.
     *
     * @return true if the goal can start, false otherwise.
     */
    @Override
    public boolean canUse() {
        // Check general goal requirements (global cooldowns, time constraints,
        // contexts)
        if (!this.goalRequirements.canRun()) {
            return false;
        }

        // Only a tired Pop looks for a bed, and it stops looking once no longer tired.
        if (!PopStateHandler.isTired(figure)) {
            return false;
        }

        // Then check movement requirements (pathfinding, nearby targets)
        return super.canUse();
    }

    /**
     * Checks if the goal can continue to be used.
     * This ensures the goal stops when conditions are no longer valid.
     *
     * @return true if the goal can continue to be used, false otherwise.
     */
    @Override
    public boolean canContinueToUse() {
        // Check general continuation requirements
        if (!this.goalRequirements.canContinueToRun()) {
            return false;
        }

        if (!PopStateHandler.isTired(figure)) {
            return false;
        }

        // Leaving the goal once asleep stops it from pushing the sleeping Pop toward the block
        // centre.
        if (PopStateHandler.isSleeping(figure)) {
            // Once sleeping, stop this goal
            return false;
        }

        return super.canContinueToUse();
    }

    /**
     * Starts the goal for this Pop, initializing the state and tracking mechanisms.
     * This method ensures the Pop knows if it's valid to navigate.
     */
    @Override
    public void start() {
        if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
            this.goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();

        // Start tracking goal execution
        this.goalRequirements.start();
        // The arrival counter restarts for every run.
        this.onCorrectBlockTimer = 0;
    }

    /**
     * Stops the goal for this Pop, resetting its state.
     * This method ensures the Pop cleans up any changes made during the goal.
     */
    @Override
    public void stop() {
        super.stop();

        // Stop tracking goal execution
        this.goalRequirements.stop(this.figure.level().getGameTime());
    }

    /**
     * Defines the next tick to start the goal.
     * This method prevents the goal from being too fast or slow to start.
     *
     * @param mob The mob for which the goal is being executed.
     * @return The number of ticks to wait before starting the goal again.
     */
    @Override
    protected int nextStartTick(@NotNull PathfinderMob mob) {
        // The superclass delay is discarded. Returning 1 makes the bed search run again after
        // skipping a single canUse call.
        super.nextStartTick(mob);
        return 1;
    }

    /**
     * This method is called every tick to update the Pop's behavior and state.
     * Handles movement and verification of block position.
     */
    @Override
    public void tick() {
        super.tick();

        // Update goal execution time tracking
        this.goalRequirements.tick();

        // Check if we've been on our target block for 20 ticks
        if (this.isOnTargetBlock()) {
            // The Pop must stay on a matching block near its centre for 20 consecutive ticks. Any
            // tick off the block resets the count to 0.
            onCorrectBlockTimer++;

            if (onCorrectBlockTimer >= 20) {
                // Then stop! We're done pathfinding to the bed
                figure.getNavigation().stop();

                // Mark the run time as expired since we've arrived
                this.goalRequirements.setRunTimeExpired();

                // The return after stop() keeps the centring code below from issuing a new move on
                // the same tick.
                this.stop();

                return;
            }
        } else {
            // The timer resets if we're not on the target block
            onCorrectBlockTimer = 0;
        }

        // Check if we're stuck
        if (this.figure.getNavigation().isStuck()) {
            this.goalRequirements.setRunTimeExpired();

            // Returning here skips centring, so a stuck Pop is not pushed further.
            return;
        }

        // Once navigation is done, move straight to the block center
        if (this.figure.getNavigation().isDone()) {
            // Navigation may end short of the exact spot. Pushing toward the bottom centre, at
            // x+0.5, y and z+0.5, lets isNearBlockCenter pass.
            Vec3 blockCenter =
                    this.blockPos.getBottomCenter();

            this.figure.getMoveControl().setWantedPosition(
                    blockCenter.x(),
                    blockCenter.y(),
                    blockCenter.z(),
                    this.speedModifier
            );
        }
    }

    /**
     * Checks if the target block is a valid bed.
     * Uses both vanilla and custom bed tags to validate.
     *
     * @param level    The level in which the block is located.
     * @param blockPos The position of the block to check.
     * @return True if the block is valid, false otherwise.
     */
    @Override
    protected boolean isValidTarget(
            @NotNull LevelReader level,
            @NotNull BlockPos blockPos
    ) {
        BlockState blockState = level.getBlockState(blockPos);
        // This tag list must match the one in isOnTargetBlock. Otherwise the Pop could target a
        // block it never counts as arrived on.
        return blockState.is(BlockTags.BEDS) ||
                blockState.is(VELTETIATags.Blocks.POP_SEATS) ||
                blockState.is(VELTETIATags.Blocks.POP_BEDS) ||
                blockState.is(VELTETIATags.Blocks.POP_RUGS);
    }

    /**
     * Checks if the Pop is on the target block.
     * Verifies proper positioning on the bed.
     *
     * @return true if the Pop is on the target block, false otherwise.
     */
    private boolean isOnTargetBlock() {
        // getOnPos is the block under the Pop's feet, which is the bed, seat or rug it stands on.
        BlockPos pos = this.figure.getOnPos();
        BlockState blockState = this.figure.level().getBlockState(pos);

        // Check if the current block is a bed and the position is correct
        // (Using both vanilla and custom bed tags)
        if ((blockState.is(BlockTags.BEDS) ||
                blockState.is(VELTETIATags.Blocks.POP_SEATS) ||
                blockState.is(VELTETIATags.Blocks.POP_BEDS) ||
                blockState.is(VELTETIATags.Blocks.POP_RUGS)) &&
                PopActionHandler.isNearBlockCenter(this.figure, pos)) {
            return true;
        }

        return false;
    }
}
