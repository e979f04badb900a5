package com.veltetia.content.custom_entities.pops.goals.general_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A goal that causes a Pop to sit down on the block they're standing on.
 */
public class PopSitOnAnyBlockGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    /**
     * Constructor for this goal. Initializes the Pop it's assigned to.
     */
    public PopSitOnAnyBlockGoal(PopFigure figure) {
        this.figure = figure;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "general",
                "Sit down",
                null,
                List.of(),
                false,
                false,
                false,
                false,
                20,
                PopGoalHandler.DYNAMIC_CHANCE,
                PopGoalHandler.DYNAMIC_COOLDOWN,
                0L
        );

        // MOVE and JUMP are claimed so no movement goal runs on the tick the Pop sits down.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    /**
     * Checks if this goal can be used.
     *
     * @return true only if the Pop is in a satisfactory sitting position.
     */
    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) {
            return false;
        }

        // An already sitting Pop is never sat down again.
        if (PopStateHandler.isSitting(this.figure)) {
            return false;
        }

        // Launch when sitting requirements are met
        return this.isValidTarget();
    }

    /**
     * Checks if this goal can be continued.
     *
     * @return always false, since sitting down happens once on start.
     */
    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) {
            return false;
        }

        // The goal always ends after one run; all its work happens in start.
        return false;
    }

    /**
     * Starts the execution of this goal.
     */
    @Override
    public void start() {
        this.goalRequirements.start();
        // Start sitting
        PopActionHandler.startSitting(this.figure);
    }

    /**
     * Stops the execution of this goal.
     */
    @Override
    public void stop() {
        this.goalRequirements.stop(this.figure.level().getGameTime());
    }

    /**
     * Main tick logic for this goal.
     */
    @Override
    public void tick() {
        this.goalRequirements.tick();

        super.tick();
    }

    /**
     * Performs various 'is this a valid target' checks to ensure this Pop is
     * in the right place to sit.
     *
     * @return true only if the Pop is in a satisfactory sitting position.
     */
    private boolean isValidTarget() {
        // getOnPos is the block under the Pop's feet, not the block it occupies.
        BlockPos pos = this.figure.getOnPos();
        BlockState blockState = this.figure.level().getBlockState(pos);

        // The block underneath must be neither air nor hold a fluid
        if (blockState.getFluidState().isEmpty() && !blockState.isAir()) {
            return true;
        }

        return false;
    }
}
