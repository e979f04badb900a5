/*
 * Steers a swimming pop back toward land by reusing WaterAvoidingRandomStrollGoal, whose position
 * search looks for a land spot when the mob is in water. It starts only while the pop is swimming
 * and not passed out. It yields to PopFollowOwnerGoal and PopSwimInWaterGoal while either is
 * running, checked by class name through PopGoalHandler. Once running, it continues on the
 * parent's condition alone.
 */
package com.veltetia.content.custom_entities.pops.goals.important_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;

public class PopExitWaterGoal extends WaterAvoidingRandomStrollGoal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopExitWaterGoal(PopFigure figure, double speedModifier) {
        super(figure, speedModifier);
        this.figure = figure;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure,
                this.getClass().getSimpleName(),
                "important",
                "",
                null,
                List.of(),
                true,
                false,
                true,
                false,
                -1,
                -1,
                0,
                0
        );
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) {
            return false;
        }

        if (!PopStateHandler.isSwimming(figure)) {
            return false;
        }

        // Goals are matched by their simple class-name string, so renaming either class also
        // requires updating these strings.
        if (PopGoalHandler.isGoalRunning(figure, "PopFollowOwnerGoal")) {
            return false;
        }

        if (PopGoalHandler.isGoalRunning(figure, "PopSwimInWaterGoal")) {
            return false;
        }

        if (PopStateHandler.isPassedOut(figure)) {
            return false;
        }

        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        // Delegates only to the parent, so goalRequirements.canContinueToRun is not consulted once
        // the goal has started.
        return super.canContinueToUse();
    }

    @Override
    public void start() {
        super.start();
        goalRequirements.start();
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
    }
}
