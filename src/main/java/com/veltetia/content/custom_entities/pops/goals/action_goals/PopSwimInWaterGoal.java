/*
 * Builds on MoveToBlockGoal to send a pop that is not tired and not already wet to nearby water,
 * then lets it paddle around. The superclass search, run from super.canUse, fills blockPos using
 * isValidTarget. start confirms the block can be reached before handing over to super.start. tick
 * lets the superclass walk the pop there, steers it into the water once close, and then gives it
 * small random swim targets and jumps until it tires or the requirements expire.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.level.LevelReader;

import org.jetbrains.annotations.NotNull;

public class PopSwimInWaterGoal extends MoveToBlockGoal
{
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopSwimInWaterGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speedModifier, int searchRange)
    {
        // The final 1 is the superclass's vertical search range.
        super(figure, speedModifier, searchRange, 1);
        this.figure = figure;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(), "action", "Go swimming", null, requiredMoods, true, false, true, true, 20, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0L);

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse()
    {
        // Check general requirements first
        if (!goalRequirements.canRun()) {
            return false;
        }

        if (PopStateHandler.isTired(figure)) {
            return false;
        }

        // A pop already in water does not start, so the goal is about getting into water.
        if (figure.isInWater()) {
            return false;
        }

        // Always call super.canUse() to initialize/update targetPos in MoveToBlockGoal
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse()
    {
        if (!goalRequirements.canContinueToRun()) {
            return false;
        }

        if (PopStateHandler.isTired(figure)) {
            return false;
        }

        return super.canContinueToUse();
    }

    @Override
    public void start()
    {
        // When the water cannot be reached, the run time is marked as expired and super.start is
        // skipped, so no path is set and the requirements are never started.
        if (!PopActionHandler.canPathToBlock(figure, this.blockPos)) {
            goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime + figure.getRandom().nextInt(30));
        goalRequirements.start();
    }

    @Override
    public void stop()
    {
        super.stop();
        goalRequirements.stop(figure.level().getGameTime());
        if (!figure.isInWater()) {
        }
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob mob)
    {
        // The superclass delay is thrown away; returning 1 lets MoveToBlockGoal search again after
        // one skipped canUse instead of its longer wait.
        super.nextStartTick(mob);
        // Start quickly
        return 1;
    }

    @Override
    public void tick()
    {
        super.tick();
        goalRequirements.tick();
        
        // The distance is measured to the centre of the water block's column, at the block's base
        // height.
        double distToWaterSqr = figure.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY(), blockPos.getZ() + 0.5);

        // In water, about one tick in 20 sets a target up to 2 blocks off on x and z at three
        // quarters speed, and about one tick in 10 jumps.
        if (figure.isInWater()) {
            // Swimming logic: random horizontal movement
             if (figure.getRandom().nextInt(20) == 0) {
                 // Slow, gentle swimming
                 figure.getMoveControl().setWantedPosition(
                     figure.getX() + (figure.getRandom().nextDouble() - 0.5) * 4,
                     figure.getY(),
                     figure.getZ() + (figure.getRandom().nextDouble() - 0.5) * 4,
                     speedModifier * 0.75 // Reduced swimming speed
                 );
             }
             
             // Occasionally jump
             if (figure.getRandom().nextFloat() < 0.1F) {
                 figure.getJumpControl().jump();
             }
        } else {
            // Move to ground-level water
            if (distToWaterSqr < 4.0 || isReachedTarget()) {
                 // Within 2 blocks, or once the superclass counts the target as reached, the pop
                 // steers straight to half a block below the block so it drops into the water.
                 figure.getMoveControl().setWantedPosition(blockPos.getX() + 0.5, blockPos.getY() - 0.5, blockPos.getZ() + 0.5, speedModifier);
            }
        }
        
        if (figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos)
    {
        // FluidTags.WATER matches both still and flowing water, so any water block can be the
        // target.
        return level.getFluidState(blockPos).is(FluidTags.WATER);
    }
}
