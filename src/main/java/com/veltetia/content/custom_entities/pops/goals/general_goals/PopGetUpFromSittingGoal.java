package com.veltetia.content.custom_entities.pops.goals.general_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * A goal that causes a Pop to get back up if they've been sitting for too long.
 */
public class PopGetUpFromSittingGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final int minimumSitTime;

    private int sitTime;

    /**
     * Constructor for this goal. Initializes the Pop and its
     * minimum-seconds-spent-sitting threshold.
     */
    public PopGetUpFromSittingGoal(PopFigure figure) {
        this.figure = figure;
        // toIntExact throws if the converted tick count does not fit in an int.
        this.minimumSitTime = Math.toIntExact(
                PopFigure.seconds2Ticks(this.figure.sittingMinTime)
        );
        // This initial value is only a placeholder; canUse overwrites sitTime before it is read.
        this.sitTime = this.minimumSitTime;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "general",
                "Stand up",
                null,
                List.of(),
                true,
                false,
                false,
                false,
                20,
                -1,
                0,
                0L
        );
    }

    /**
     * Checks if this goal can be used.
     *
     * @return true only if the Pop has been sitting long enough.
     */
    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) {
            return false;
        }

        // A forced sit is never ended by this goal.
        if (PopStateHandler.isForcedSitting(this.figure)) {
            return false;
        }

        if (!PopStateHandler.isSitting(this.figure)) {
            return false;
        }

        // The threshold is drawn again on every canUse call as the minimum plus 0 to 1199 ticks.
        // For example, a 600-tick minimum gives 600 to 1799 ticks.
        this.sitTime =
                Math.toIntExact(PopFigure.seconds2Ticks(this.figure.sittingMinTime)) + this.figure.getRandom().nextInt(1200);
        return this.figure.sitCounter >= this.sitTime;
    }

    /**
     * Checks if this goal can be continued.
     *
     * @return true only if the Pop is still sitting and has sat long enough.
     */
    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) {
            return false;
        }

        if (!PopStateHandler.isSitting(this.figure)) {
            return false;
        }

        // This reuses the threshold drawn in the canUse call that started the goal.
        return this.figure.sitCounter >= this.sitTime;
    }

    /**
     * Starts the execution of this goal.
     */
    @Override
    public void start() {
        // Standing up here makes isSitting false, so canContinueToUse ends the goal on its next
        // check.
        this.goalRequirements.start();
        // Stand up!
        PopActionHandler.stopSitting(this.figure);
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
        super.tick();

        this.goalRequirements.tick();
    }
}
