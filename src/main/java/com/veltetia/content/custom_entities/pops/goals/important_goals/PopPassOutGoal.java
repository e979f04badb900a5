/*
 * Makes an exhausted pop pass out where it stands, unless it is already sleeping. On start it
 * halts navigation and calls PopActionHandler.passOut with a sleep quality read from the block
 * under the pop, ranked bed, then seat, then rug, else floor. Continuing requires the same
 * condition as starting, so the goal ends once the pop is no longer exhausted or is marked
 * sleeping. A GoalRequirements object gates both checks and is started, ticked and stopped with
 * the goal.
 */
package com.veltetia.content.custom_entities.pops.goals.important_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;

public class PopPassOutGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopPassOutGoal(PopFigure figure) {
        this.figure = figure;
        goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "important",
                "",
                null,
                List.of(),
                false,
                false,
                false,
                false,
                -1,
                75,
                0,
                0
        );
        // MOVE is claimed so that goals needing MOVE do not run at the same time as a passed-out
        // pop.
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) {
            return false;
        }

        // This is the complement of PopSleepGoal's exhaustion check: exhausted pops pass out here,
        // while merely tired ones are handled there.
        return !PopStateHandler.isSleeping(figure) && PopStateHandler.isExhausted(figure);
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()){
            return false;
        }
        return !PopStateHandler.isSleeping(figure) && PopStateHandler.isExhausted(figure);
    }

    @Override
    public void start() {
        super.start();
        goalRequirements.start();
        // Navigation is stopped before passOut so the pop drops in place instead of finishing its
        // current path.
        figure.getNavigation().stop();
        PopActionHandler.passOut(figure, getSleepQuality());
    }

    @Override
    public void stop() {
        super.stop();
        goalRequirements.stop(figure.level().getGameTime());
    }

    @Override
    public void tick() {
        goalRequirements.tick();
        super.tick();
    }

    /**
     * Tags are checked in priority order, so a block in both POP_BEDS and POP_SEATS counts as BED.
     * Any block with none of these tags stays FLOOR.
     */
    private PopFigure.SLEEP_QUALITY getSleepQuality() {
        BlockState blockState = figure.level().getBlockState(figure.getOnPos());
        PopFigure.SLEEP_QUALITY sleepQuality = PopFigure.SLEEP_QUALITY.FLOOR;

        if (blockState.is(BlockTags.BEDS) || blockState.is(VELTETIATags.Blocks.POP_BEDS)) {
            sleepQuality = PopFigure.SLEEP_QUALITY.BED;
        } else if (blockState.is(VELTETIATags.Blocks.POP_SEATS)) {
            sleepQuality = PopFigure.SLEEP_QUALITY.SEAT;
        } else if (blockState.is(VELTETIATags.Blocks.POP_RUGS)) {
            sleepQuality = PopFigure.SLEEP_QUALITY.RUG;
        }

        return sleepQuality;
    }

    /**
     * Returns true on any vanilla bed or pop seat, bed or rug, with no centring check, unlike
     * PopSleepGoal's isOnTargetBlock.
     */
    private  boolean isOnBed() {
        BlockPos blockPos = figure.getOnPos();
        BlockState blockState = figure.level().getBlockState(blockPos);

        return blockState.is(BlockTags.BEDS) || blockState.is(VELTETIATags.Blocks.POP_SEATS) || blockState.is(VELTETIATags.Blocks.POP_BEDS) || blockState.is(VELTETIATags.Blocks.POP_RUGS);
    }
}
