/*
 * Makes a PopFigure run from a threat when PopGoalHandler sets FLEE as its social action and names
 * a living entity's UUID. canUse passes only when isValidTarget finds that entity alive, not a
 * spectator and in range. findFleeTarget must also find either the owner nearby to run to or a
 * random spot away from the threat. threat, owner and fleeTargetVec are set during canUse and read
 * by start and tick; stop clears them. tick either goes to the owner and asks for uppies, or keeps
 * picking new spots away from the threat when the current path ends.
 */
package com.veltetia.content.custom_entities.pops.goals.social_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class PopSocialFleeGoal extends Goal {
    private final PopFigure figure;
    private final double speedModifier;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private LivingEntity threat;
    private Player owner;
    private Vec3 fleeTargetVec;

    public PopSocialFleeGoal(PopFigure figure, double speedModifier) {
        this.figure = figure;
        this.speedModifier = speedModifier;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, getClass().getSimpleName(), "social", "Flee", null,
                List.of(), true, false, true, true,
                20 * 1, -1, 0, 0);

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.FLEE) return false;
        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) return false;

        // Warrants action if there's a threat in range
        if (!isValidTarget()) return false;

        // With potential flee targets
        findFleeTarget();
        // Entry needs somewhere to go: the owner, or a spot found away from the threat.
        return (fleeTargetVec != null || owner != null);
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.FLEE) return false;
        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) return false;
        // findFleeTarget isn't called again here, so the choice of owner or open flight made in
        // canUse holds for the whole run.
        return isValidTarget();
    }

    @Override
    public void start() {
        goalRequirements.start();

        String threatName = "Unknown";
        // Player threats are named by their display name and pop threats by the name this figure
        // knows them by; any other entity stays "Unknown".
        if (threat instanceof Player playerThreat) {
            threatName = playerThreat.getName().getString();
        } else if (threat instanceof PopFigure popThreat) {
            threatName = PopFavourHandler.getKnownPopName(figure, popThreat.getUUID());
        }
        goalRequirements.setGoalStatus("Flee from " + threatName);

        PopActionHandler.startFleeing(figure);
        // Only the flight to an open spot starts a path here; going to the owner is handled in
        // tick.
        if (fleeTargetVec != null) figure.getNavigation().moveTo(fleeTargetVec.x, fleeTargetVec.y, fleeTargetVec.z, speedModifier);
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        threat = null;
        owner = null;
        fleeTargetVec = null;
        figure.getNavigation().stop();
        PopActionHandler.stopFleeing(figure);
        PopActionHandler.stopWantsUppies(figure);
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        if (owner != null) {
            // Flee to owner
            // Stare at owner
            figure.getLookControl().setLookAt(owner, 30.0F, 30.F);
            // Move to owner
            if (figure.distanceToSqr(owner) < 4.0) {
                figure.getNavigation().stop();
                PopActionHandler.startWantsUppies(figure);
            } else {
                PopActionHandler.stopWantsUppies(figure);
                figure.getNavigation().moveTo(owner, speedModifier);
            }
        } else {
            // Flee to no where
            if (figure.getNavigation().isDone()) {
                // threat is set here because canContinueToUse ran isValidTarget; a fresh spot away
                // from it is picked each time the current path ends, so the figure keeps running.
                Vec3 awayVec = DefaultRandomPos.getPosAway(figure, 16, 7, threat.position());
                if (awayVec != null) {
                    fleeTargetVec = awayVec;
                    figure.getNavigation().moveTo(fleeTargetVec.x, fleeTargetVec.y, fleeTargetVec.z, speedModifier);
                }
            }
        }
    }

    private boolean isValidTarget() {
        UUID targetUUID = PopGoalHandler.getCurrentSocialTarget(figure);
        if (targetUUID == null) return false;

        // Entities can only be looked up by UUID on a ServerLevel, so on a client this always
        // returns false.
        if (figure.level() instanceof ServerLevel serverLevel) {
            Entity targetEntity = serverLevel.getEntity(targetUUID);
            if (targetEntity instanceof LivingEntity livingTarget) {
                if (!livingTarget.isAlive() || livingTarget.isSpectator()) {
                    return false;
                }
                threat = livingTarget;

                // Don't run if no target in range
                double aggroRangeSqr;
                // Player threats use socialInteractionRange and any other living entity uses
                // socialPopInteractionRange; a threat at exactly the range still counts.
                if (threat instanceof Player) {
                    aggroRangeSqr = figure.socialInteractionRange * figure.socialInteractionRange;
                } else {
                    aggroRangeSqr = figure.socialPopInteractionRange * figure.socialPopInteractionRange;
                }
                return !(figure.distanceToSqr(threat) > aggroRangeSqr);
            }
        }
        return false;
    }

    private void findFleeTarget() {
        owner = null;
        fleeTargetVec = null;

        // Attempt to find nearby player
        if (figure.getOwnerUUID() != null) {
            Player potentialOwner = figure.level().getPlayerByUUID(figure.getOwnerUUID());
            // Don't target the thing we are fleeing from
            double aggroRangeSqr;
            // The owner has to be closer than the threat range, and must not be the threat itself,
            // to be used as a refuge.
            if (threat instanceof Player) {
                aggroRangeSqr = figure.socialInteractionRange * figure.socialInteractionRange;
            } else {
                aggroRangeSqr = figure.socialPopInteractionRange * figure.socialPopInteractionRange;
            }
            if (potentialOwner != null && potentialOwner.isAlive() && !potentialOwner.is(threat) && figure.distanceToSqr(potentialOwner) < aggroRangeSqr) {
                owner = potentialOwner;
                return;
            }
        }

        // If no player, find random position to flee to
        int posAttempts = 0;
        Vec3 awayVec = null;
        // Tries up to 5 times: the counter goes up after each attempt and the loop breaks once it
        // reaches 5, even if every result was null.
        while (awayVec == null) {
            awayVec = DefaultRandomPos.getPosAway(figure, 16, 7, threat.position());
            if (++posAttempts >= 5) break;
        }
        // If all attempts fail, fleeTargetVec stays null and, with no owner, canUse returns false.
        if (awayVec != null) fleeTargetVec = awayVec;
    }
}
