/*
 * Makes a pop that is not tired run between random spots up to 10 blocks across and 7 up or down.
 * canUse finds the first spot and start paths to it. Each time a path finishes while run time
 * remains, tick picks another spot. The run ends when no spot is found, when navigation gets
 * stuck, when the pop tires, or when the requirements expire.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class PopRunAroundGoal extends Goal
{
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;

    private Vec3 targetPos;

    public PopRunAroundGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speedModifier)
    {
        this.figure = figure;
        this.speedModifier = speedModifier;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(), "action", "Run around", null, requiredMoods, true, false, true, true, 20, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0L);

        // Only MOVE is claimed, so a look goal can run at the same time.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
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

        // Check if there's somewhere to run to
        Vec3 pos = DefaultRandomPos.getPos(figure, 10, 7);
        // Picking the spot here lets canUse fail when there is nowhere to go; start then paths to
        // the targetPos stored here.
        if (pos == null) {
            return false;
        }

        this.targetPos = pos;
        return true;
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

        // A finished path does not end the goal; tick replaces it with a new one.
        return true;
    }

    @Override
    public void start()
    {
        // The run time is a random 5 to 9, not the actionGoalMaxTime value that the other action
        // goals use.
        goalRequirements.updateMaxRunTime(5 + figure.getRandom().nextInt(5));
        goalRequirements.start();
        figure.getNavigation().moveTo(this.targetPos.x, this.targetPos.y, this.targetPos.z, this.speedModifier);
    }

    @Override
    public void stop()
    {
        goalRequirements.stop(figure.level().getGameTime());
        figure.getNavigation().stop();
    }

    @Override
    public void tick()
    {
        goalRequirements.tick();
        // A new spot is chosen only once the last path is done and the requirements still report
        // run time above zero.
        if (figure.getNavigation().isDone() && goalRequirements.runTime() > 0) {
             // If we still have run time, pick another spot
             Vec3 pos = DefaultRandomPos.getPos(figure, 10, 7);
             if (pos != null) {
                 this.targetPos = pos;
                 figure.getNavigation().moveTo(this.targetPos.x, this.targetPos.y, this.targetPos.z, this.speedModifier);
             } else {
                 // If we can't find a spot, stop the goal
                 goalRequirements.setRunTimeExpired();
             }
        }
        
        // A stuck path ends the run at once instead of retrying.
        if (figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }
}
