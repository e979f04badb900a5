/*
 * Runs a timed tantrum for a PopFigure as a Minecraft AI goal, with eligibility, continuation and
 * run-time tracking delegated to a PopGoalHandler.GoalRequirements keyed on the required moods.
 * The selector calls canUse, start, tick each game tick, then stop. start randomises the maximum
 * run time, starts the requirements, begins the tantrum and stops any current path. tick reports
 * the tantrum as ignored once the run time has expired.
 */
package com.veltetia.content.custom_entities.pops.goals.mood_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;

public class PopTantrumGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopTantrumGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods) {
        this.figure = figure;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, getClass().getSimpleName(), "mood", "Throw Tantrum", null,
                requiredMoods, false, false, false, false,
                20 * 1, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0);

        // These flags stop other goals that need movement, looking or jumping from running
        // alongside the tantrum.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return goalRequirements.canRun();
    }

    @Override
    public boolean canContinueToUse() {
        return goalRequirements.canContinueToRun();
    }

    @Override
    public void start() {
        // Set default tantrum time
        goalRequirements.updateMaxRunTime((figure.tantrumMinTime + figure.getRandom().nextInt(60)));
        goalRequirements.start();

        PopActionHandler.startTantrum(figure);
        // Halting navigation keeps the figure from walking off along an old path during the
        // tantrum.
        figure.getNavigation().stop();
    }

    @Override
    public void stop() {
        // Passes the current game time so the requirements can record when this run ended.
        goalRequirements.stop(figure.level().getGameTime());
        PopActionHandler.stopTantrum(figure);
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        // Monitor tantrum time
        if (goalRequirements.runTimeExpired()) {
            // Called on each tick after expiry while the goal still runs; ending the goal is left
            // to canContinueToUse.
            PopActionHandler.tantrumIgnored(figure);
            return;
        }
    }

}
