/*
 * Puts a tired pop to sleep when it stands centred on a vanilla bed or a pop bed, seat or rug,
 * leaving exhausted pops to PopPassOutGoal. Start halts navigation and calls
 * PopActionHandler.startSleeping with a quality taken from the block under the pop. The same
 * four-part condition is checked in canUse and canContinueToUse. The goal ends as soon as the pop
 * moves off centre, stops being tired, becomes exhausted or is marked sleeping. A GoalRequirements
 * object gates both checks and follows each run.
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
import net.minecraft.world.phys.Vec3;

public class PopSleepGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopSleepGoal(PopFigure figure) {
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
                -1,
                0,
                0
        );
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) {
            return false;
        }

        // All four conditions must hold. For example, a tired pop on a rug 0.05 blocks from its
        // centre can start, but the same pop 0.15 blocks off cannot.
        return !PopStateHandler.isSleeping(figure) && !PopStateHandler.isExhausted(figure) && PopStateHandler.isTired(figure) && isOnTargetBlock();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()){
            return false;
        }
        return !PopStateHandler.isSleeping(figure) && !PopStateHandler.isExhausted(figure) && PopStateHandler.isTired(figure) && isOnTargetBlock();
    }

    @Override
    public void start() {
        super.start();
        goalRequirements.start();
        // Goal's own start is empty, so the real work is done by the calls after super.start().
        figure.getNavigation().stop();
        PopActionHandler.startSleeping(figure, getSleepQuality());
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
     * Uses the same ranking as PopPassOutGoal: BED over SEAT over RUG, and FLOOR otherwise.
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
     * The centre is x+0.5, z+0.5 of the block, and both offsets must be under 0.1. For a block at
     * x=10, the pop's x must lie strictly between 10.4 and 10.6. Height is not checked.
     */
    private boolean isNearBlockCenter(BlockPos blockPos) {
        Vec3 centrePos = blockPos.getBottomCenter();
        double dX = Math.abs(figure.getX() - centrePos.x);
        double dZ = Math.abs(figure.getZ() - centrePos.z);
        return dX < 0.1 && dZ < 0.1;
    }

    /**
     * Reads the block under the pop via getOnPos, and runs the centring check only after the tag
     * check passes.
     */
    private  boolean isOnTargetBlock() {
        BlockPos blockPos = figure.getOnPos();
        BlockState blockState = figure.level().getBlockState(blockPos);

        if (!blockState.is(BlockTags.BEDS) && !blockState.is(VELTETIATags.Blocks.POP_SEATS) && !blockState.is(VELTETIATags.Blocks.POP_BEDS) && !blockState.is(VELTETIATags.Blocks.POP_RUGS)) {
            return false;
        }

        return isNearBlockCenter(blockPos);
    }
}
