/*
 * Keeps a pop afloat in liquid through the parent FloatGoal and ties the pop's swimming state to
 * whether it is passed out. Start marks the pop as swimming, and every tick re-syncs that flag. A
 * passed-out pop has swimming stopped, and any other pop has it started again. A GoalRequirements
 * object gates starting and is started, ticked and stopped with the goal.
 */
package com.veltetia.content.custom_entities.pops.goals.important_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;

public class PopFloatGoal extends FloatGoal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopFloatGoal(PopFigure figure) {
        super(figure);
        this.figure = figure;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure,
                this.getClass().getSimpleName(),
                "important",
                "",
                null,
                List.of(),
                true,
                false,
                false,
                false,
                -1,
                -1,
                0,
                0
        );
        // JUMP is the only flag claimed, so this goal can run alongside goals that claim MOVE.
        this.setFlags(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) {
            return false;
        }

        if (PopStateHandler.isPassedOut(figure)){
            return false;
        }

        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        // FloatGoal keeps Goal's default, which calls canUse(). The requirements and passed-out
        // checks above therefore also decide whether the goal continues.
        return super.canContinueToUse();
    }

    @Override
    public void start() {
        super.start();
        goalRequirements.start();
        PopActionHandler.startSwimming(figure);
    }

    @Override
    public void stop() {
        super.stop();
        goalRequirements.stop(figure.level().getGameTime());
    }

    @Override
    public void tick() {
        super.tick();
        goalRequirements.tick();

        // A pop can pass out while already floating, so the swimming flag is checked every tick
        // rather than only at start.
        if (PopStateHandler.isPassedOut(figure)){
            if (PopStateHandler.isSwimming(figure)){
                PopActionHandler.stopSwimming(figure);
            }
        } else {
            if (!PopStateHandler.isSwimming(figure)){
                PopActionHandler.startSwimming(figure);
            }
        }

    }
}
