/*
 * Lets a pop turn toward nearby entities of the given type within lookDistance, with the parent
 * LookAtPlayerGoal choosing the target and moving the head. A GoalRequirements object must allow
 * both starting and continuing. Start, stop and tick are forwarded to it so it tracks each run.
 */
package com.veltetia.content.custom_entities.pops.goals.important_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;

public class PopLookAtPlayerGoal extends LookAtPlayerGoal {
    PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    /**
     * There is no setFlags call, so the flags set by the parent stay in force.
     */
    public PopLookAtPlayerGoal(PopFigure pop, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        super(pop, lookAtType, lookDistance);
        this.figure = pop;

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
                true,
                20,
                -1,
                0,
                0
        );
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
        if (!goalRequirements.canContinueToRun()){
            return false;
        }
        return super.canContinueToUse();
    }

    @Override
    public void start() {
        goalRequirements.start();
        super.start();
    }

    @Override
    public void stop() {
        // The stop time comes from the level's game time and is recorded before the parent stops.
        goalRequirements.stop(figure.level().getGameTime());
        super.stop();
    }

    @Override
    public void tick() {
        super.tick();
        goalRequirements.tick();
    }
}
