/*
 * Drives a pop to the nearest block tagged as a pop seat, bed or rug, and makes it sit once it has
 * stood centred on such a block for 20 consecutive ticks. The inherited MoveToBlockGoal search
 * picks the target through isValidTarget and stores it in blockPos, which start, tick and the
 * final nudge toward the block centre all read. A GoalRequirements object is consulted before the
 * parent in canUse and canContinueToUse, and it is started, ticked and stopped alongside the goal.
 * The goal never starts or continues while the pop is already sitting.
 */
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

public class PopSitOnSeatGoal extends MoveToBlockGoal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    /**
     * Counts consecutive ticks spent centred on a seat-like block. It is reset to 0 whenever the
     * pop steps off such a block or a run passes the path check in start.
     */
    private int onCorrectBlockTimer = 0;

    public PopSitOnSeatGoal(PopFigure figure, double speedModifier, int searchRange) {
        // The trailing 4 is the parent's vertical search range; searchRange is the horizontal one.
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;
        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure,
                this.getClass().getSimpleName(),
                "general",
                "Find a seat",
                null,
                List.of(),
                true,
                false,
                true,
                true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE,
                PopGoalHandler.DYNAMIC_COOLDOWN,
                0
        );
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) {
            return false;
        }

        if (PopStateHandler.isSitting(figure)) {
            return false;
        }

        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) {
            return false;
        }

        if (PopStateHandler.isSitting(figure)) {
            return false;
        }

        return super.canContinueToUse();
    }

     @Override
     public void start() {
         // When no path exists, the run is marked expired and the method returns before
         // super.start(). No move toward blockPos is issued, and neither the max run time nor the
         // timer is touched.
         if (!PopActionHandler.canPathToBlock(figure, blockPos)) {
             goalRequirements.setRunTimeExpired();
             return;
         }

         super.start();

         // Only runs that get past the early return above receive this limit of 60, and it is set
         // after the parent has started moving.
         goalRequirements.updateMaxRunTime(60);
         goalRequirements.start();
         onCorrectBlockTimer = 0;
     }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        figure.getNavigation().stop();
        super.stop();
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob mob) {
        // Ignore the default delay so a seat search can happen on the next tick
        super.nextStartTick(mob);
        return 1;
    }

    @Override
    public void tick() {
        super.tick();
        goalRequirements.tick();

        if (isOnTargetBlock()) {
            // Example: a pop that arrives centred reaches 20 on its 20th consecutive tick there
            // and sits; a single tick off the block sends the count back to 0.
            onCorrectBlockTimer++;

            if (onCorrectBlockTimer >= 20) {
                PopActionHandler.startSitting(figure);
                figure.getNavigation().stop();
                goalRequirements.setRunTimeExpired();
                // stop() is called directly, so the stop time is recorded in goalRequirements and
                // navigation is halted in the same tick the sit begins.
                this.stop();
                return;
            }
        } else {
            onCorrectBlockTimer = 0;
        }

        // A stuck path ends the run by expiring its run time rather than by stopping at once.
        if (figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        } else if (figure.getNavigation().isDone()) {
            Vec3 blockCenter = blockPos.getBottomCenter();
            figure.getMoveControl().setWantedPosition(blockCenter.x(), blockCenter.y(), blockCenter.z(), speedModifier);
        }
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
        BlockState blockState = level.getBlockState(blockPos);
        // Only the three pop tags count as search targets. Vanilla beds are not searched for,
        // although isOnTargetBlock below also accepts them.
        return blockState.is(VELTETIATags.Blocks.POP_SEATS) || blockState.is(VELTETIATags.Blocks.POP_BEDS) || blockState.is(VELTETIATags.Blocks.POP_RUGS);
    }

    /**
     * Reads the block under the pop (getOnPos), not blockPos. Sitting can therefore start on any
     * qualifying block the pop is centred on, even one that was not the search target.
     */
    private boolean isOnTargetBlock() {
        BlockPos blockPos = figure.getOnPos();
        BlockState blockState = figure.level().getBlockState(blockPos);

        if (!blockState.is(BlockTags.BEDS) && !blockState.is(VELTETIATags.Blocks.POP_SEATS) && !blockState.is(VELTETIATags.Blocks.POP_BEDS) && !blockState.is(VELTETIATags.Blocks.POP_RUGS)) {
            return false;
        }

        return PopActionHandler.isNearBlockCenter(figure, blockPos);
    }
}
