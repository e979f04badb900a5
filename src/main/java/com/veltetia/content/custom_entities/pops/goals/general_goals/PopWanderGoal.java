/*
 * Random wandering for a pop, with the parent WaterAvoidingRandomStrollGoal choosing destinations
 * and a GoalRequirements object gating both starting and continuing. Each start gives the run a
 * randomised maximum length before the requirements are started. Every tick and stop is forwarded
 * to the requirements so their timing stays in step with the goal.
 */
package com.veltetia.content.custom_entities.pops.goals.general_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;

public class PopWanderGoal extends WaterAvoidingRandomStrollGoal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    /**
     * requiredMoods is handed straight to the requirements object, unlike the sibling goals that
     * pass an empty list.
     */
    public PopWanderGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speedModifier) {
        super(figure, speedModifier);
        this.figure = figure;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure,
                this.getClass().getSimpleName(),
                "general",
                "Wander around",
                null,
                requiredMoods,
                true,
                false,
                true,
                false,
                20,
                PopGoalHandler.DYNAMIC_CHANCE,
                PopGoalHandler.DYNAMIC_COOLDOWN,
                0
        );
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) {
            return false;
        }

        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) {
            return false;
        }

        return super.canContinueToUse();
    }

    @Override
    public void start() {
        // nextInt(60) adds 0 to 59, so with wanderingMinTime at 100 the limit falls between 100
        // and 159.
        goalRequirements.updateMaxRunTime(figure.wanderingMinTime + figure.getRandom().nextInt(60));
        goalRequirements.start();
        super.start();
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        super.stop();
    }

    @Override
    public void tick() {
        goalRequirements.tick();
        super.tick();
    }
}
