/*
 * Makes a PopFigure in one of the required moods walk up to its owner and ask to be picked up, for
 * a random length of time. Both canUse and canContinueToUse need the mood-based GoalRequirements
 * to pass, and need the owner to be online, alive, not a spectator and within
 * socialInteractionRange. isValidTarget also stores that player in target, and tick reads it to
 * look at and path toward the owner. When the run time expires, the request is reported as ignored
 * for the owner's UUID.
 */
package com.veltetia.content.custom_entities.pops.goals.mood_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class PopWantsUppiesGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    /**
     * Set again on each canUse and canContinueToUse call through isValidTarget and cleared in
     * stop, so it only holds a player while the goal is active.
     */
    private Player target;

    public PopWantsUppiesGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods) {
        this.figure = figure;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, getClass().getSimpleName(), "mood", "Ask for Uppies", null,
                requiredMoods, false, false, false, false,
                20 * 1, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0);

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;

        return isValidTarget();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;

        return isValidTarget();
    }

    @Override
    public void start() {
        // Adds 0 to 59 to wantsUppiesMinTime; the limit must be in place before start() begins the
        // run.
        goalRequirements.updateMaxRunTime((figure.wantsUppiesMinTime + figure.getRandom().nextInt(60)));
        goalRequirements.start();

        PopActionHandler.startWantsUppies(figure);
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        PopActionHandler.stopWantsUppies(figure);
        target = null;
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        // Monitor wantsUppies time
        if (goalRequirements.runTimeExpired()) {
            // The owner's UUID is passed so the ignored request is tied to that player; this
            // repeats on each tick after expiry while the goal continues.
            PopActionHandler.wantsUppiesIgnored(figure, figure.getOwnerUUID());
            return;
        }

        if (target != null) {
            // Stare at owner
            figure.getLookControl().setLookAt(target, 10.0F, figure.getMaxHeadXRot());
            // Move to owner
            if (figure.distanceToSqr(target) > 4.0) {
                figure.getNavigation().moveTo(target, 1.2D);
            } else {
                figure.getNavigation().stop();
            }
        }

    }

    /**
     * Returns true only if the owned figure's owner is present, alive, not a spectator and in
     * range; it writes target even when it then returns false.
     */
    private boolean isValidTarget() {
        if (figure.getOwnerUUID() != null) {
            target = figure.level().getPlayerByUUID(figure.getOwnerUUID());
            if (target == null || !target.isAlive() || target.isSpectator()) return false;

            // Don't run if no target in range
            double checkRangeSqr = figure.socialInteractionRange * figure.socialInteractionRange;
            // The test uses >, so a player at exactly the range counts as in range: with a range
            // of 8, a squared distance of 64 still passes.
            return !(figure.distanceToSqr(target) > checkRangeSqr);
        }
        return false;
    }
}
