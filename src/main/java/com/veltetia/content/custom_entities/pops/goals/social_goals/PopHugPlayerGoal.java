/*
 * Makes a PopFigure greet a player with a hug when PopGoalHandler sets HUG as its social action
 * and names that player's UUID. The GoalRequirements, the action and the target gate both entry
 * and continuation; continuation also fails while the figure is carried. isValidTarget resolves
 * the player into target, and start and tick use it. tick walks toward the player, then asks for
 * uppies within 2 blocks. If the random run time runs out first, the request is reported as
 * ignored for that player.
 */
package com.veltetia.content.custom_entities.pops.goals.social_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class PopHugPlayerGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private Player target;

    public PopHugPlayerGoal(PopFigure figure, double speedModifier) {
        this.figure = figure;
        this.speedModifier = speedModifier;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, getClass().getSimpleName(), "social", "Hug Player", null,
                List.of(), true, false, true, true,
                20 * 1, -1, 60, 0);

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.HUG) return false;
        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) return false;

        return isValidTarget();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.HUG) return false;
        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) return false;
        // Only continuation checks this, so being picked up ends the hug, but canUse does not look
        // at carrying.
        if (PopStateHandler.isCarried(figure)) return false;
        return isValidTarget();
    }

    @Override
    public void start() {
        // Adds 0 to 29 to offerGreetHugMinTime; the limit is set before start() begins the run.
        goalRequirements.updateMaxRunTime((figure.offerGreetHugMinTime + figure.getRandom().nextInt(30)));
        goalRequirements.start();
        // target comes from the isValidTarget call in canUse.
        goalRequirements.setGoalStatus("Hug " + target.getName().getString());

        PopActionHandler.startGreeting(figure);
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        target = null;
        figure.getNavigation().stop();
        PopActionHandler.stopGreeting(figure);
        // tick may have turned wants-uppies on when close, so stop() turns it off as well as
        // greeting.
        PopActionHandler.stopWantsUppies(figure);
    }

    @Override
    public void tick() {
        goalRequirements.tick();
        if (target == null) return;

        // Monitor hug time
        if (goalRequirements.runTimeExpired()) {
            // Uses the hug target's UUID rather than the owner's; the return skips the look and
            // move steps for this tick.
            PopActionHandler.wantsUppiesIgnored(figure, target.getUUID());
            PopActionHandler.stopGreeting(figure);
            return;
        }

        // Stare
        figure.getLookControl().setLookAt(target, 30.0F, 30.0F);

        // Ask for uppies when close
        if (figure.distanceToSqr(target) <= 4.0) {
            figure.getNavigation().stop();
            PopActionHandler.startWantsUppies(figure);
        }
        // or move to target
        else {
            figure.getNavigation().moveTo(target, speedModifier);
            PopActionHandler.stopWantsUppies(figure);
        }
    }

    private boolean isValidTarget() {
        UUID targetUUID = PopGoalHandler.getCurrentSocialTarget(figure);
        if (targetUUID == null) return false;

        target = figure.level().getPlayerByUUID(targetUUID);
        if (target == null || !target.isAlive() || target.isSpectator()){
            // When the named player can't be resolved, or is dead or a spectator, their UUID is
            // stored as intendedGiftTarget before the check fails.
            figure.intendedGiftTarget = targetUUID;
            return false;
        }

        // Don't run if no target in range
        double checkRangeSqr = figure.socialInteractionRange * figure.socialInteractionRange;
        return !(figure.distanceToSqr(target) > checkRangeSqr);
    }
}
