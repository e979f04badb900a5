/*
 * Makes a pop run from the nearest visible hostile mob or explosive within its flee radius. canUse
 * picks that danger, then picks either the owner, when the owner is inside the pop's social
 * interaction range, or a random spot away from the danger. tick then walks the pop to the owner
 * and asks to be picked up on arrival, or picks a new spot away from the danger each time a path
 * finishes. The goal ends once the chosen danger dies or is at least fleeDistance away, and stop
 * clears the shared danger, owner and spot fields.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.entity.vehicle.MinecartTNT;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Pops flee from dangerous mobs like creepers and explosives.
 * Seeks the owner if nearby, otherwise runs away from danger.
 */
public class PopFleeDangerGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;

    /**
     * Used twice: as the horizontal radius of the danger search and as the distance at which
     * fleeing counts as done.
     */
    private final double fleeDistance;
    /**
     * Chosen once in canUse and not searched again while the goal runs, so a closer danger that
     * appears later is ignored until the next start.
     */
    private Entity dangerTarget;
    /**
     * findFleeTarget sets at most one of ownerPlayer and fleeTargetVec, and tick takes the owner
     * branch whenever ownerPlayer is non-null.
     */
    private Player ownerPlayer;
    private Vec3 fleeTargetVec;

    public PopFleeDangerGoal(PopFigure figure,
                             double speedModifier, double fleeDistance) {
        this.figure = figure;

        this.speedModifier = speedModifier;
        this.fleeDistance = fleeDistance;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(),
                "action", "Flee danger", null, List.of( ),
                true, false, true, true, 20,
                -1, 0, 0);

        // MOVE and LOOK keep other goals that use movement or look control from running alongside
        // this one.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Run requirements
        if (!goalRequirements.canRun()) return false;

        // Check for danger
        this.dangerTarget = findNearestDanger();
        if (this.dangerTarget == null) return false;

        // Prefer the owner, otherwise a position away from the danger
        findFleeTarget();

        // Fails when no owner is near and DefaultRandomPos found no spot away from the danger, so
        // the goal never starts with nowhere to go.
        return this.fleeTargetVec != null || this.ownerPlayer != null;
    }

    @Override
    public boolean canContinueToUse() {
        // Squared distances are compared, so with fleeDistance 8 the goal runs while the danger is
        // within 64 squared, that is under 8 blocks, and ends at 8 blocks or more; reaching the
        // owner does not end it.
        if (!goalRequirements.canContinueToRun()) return false;
        // Check if danger is still nearby
        if (this.dangerTarget == null || !this.dangerTarget.isAlive()) {
            return false;
        }

        // Stop if we've gotten far enough away
        return this.figure.distanceToSqr(this.dangerTarget) < this.fleeDistance * this.fleeDistance;
    }

    @Override
    public void start() {
        // Increment run tracking
        goalRequirements.start();

        // Only the random-spot case sets a path here; the owner case is pathed from tick, which
        // moves toward the owner again on every tick while it is more than two blocks away.
        if (this.fleeTargetVec != null) this.figure.getNavigation().moveTo(this.fleeTargetVec.x,
                this.fleeTargetVec.y,
                this.fleeTargetVec.z,
                this.speedModifier);
    }

    @Override
    public void stop() {
        goalRequirements.stop(this.figure.level().getGameTime());
        // Clearing the fields below makes the next canUse choose the danger and destination from
        // scratch, and stopWantsUppies withdraws any pick-up request made in tick.
        this.figure.getNavigation().stop();

        // Reset social interaction details
        PopActionHandler.stopWantsUppies(this.figure);
        this.ownerPlayer = null;
        this.fleeTargetVec = null;
        this.dangerTarget = null;
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        // If we don't have something to flee from, stop
        if (this.dangerTarget == null) return;

        if (this.ownerPlayer != null) {
            // Either go to owner... or cuddle
            this.figure.getLookControl().setLookAt(
                    this.ownerPlayer,
                    30.0F, 30.0F
            );
            // Squared 4.0 means within two blocks, where the pop halts and asks to be picked up;
            // farther out it withdraws the request and keeps walking, so an owner who moves away
            // cancels the request.
            if (this.figure.distanceToSqr(this.ownerPlayer) < 4.0) {
                // Close enough to cuddle
                this.figure.getNavigation().stop();
                // Start cuddle/snug logic
                PopActionHandler.startWantsUppies(this.figure);
            } else {
                // Not close enough to cuddle yet
                PopActionHandler.stopWantsUppies(this.figure);
                this.figure.getNavigation().moveTo(this.ownerPlayer, this.speedModifier);
            }
        } else {
            // If we're close enough to target, get a new one

            if (this.figure.getNavigation().isDone()) {
                // Find new position to flee to
                Vec3 awayVec = DefaultRandomPos.getPosAway(
                        this.figure,
                        16, 7, this.dangerTarget.position()
                );

                // A null result keeps the old fleeTargetVec and sets no new path, so the search
                // runs again on the next tick while navigation still reports done.
                if (awayVec != null) {
                    this.fleeTargetVec = awayVec;
                    this.figure.getNavigation().moveTo(
                            this.fleeTargetVec.x,
                            this.fleeTargetVec.y,
                            this.fleeTargetVec.z,
                            this.speedModifier
                    );
                }
            }
        }
    }

    private Entity findNearestDanger() {
        // All monsters + explosives
        AABB searchBox = this.figure.getBoundingBox().inflate(this.fleeDistance, 4.0, this.fleeDistance);
        // Passing the figure as the excluded entity keeps the pop from matching itself; the box
        // reaches fleeDistance sideways but only 4 blocks up and down.
        List<Entity> dangers = this.figure.level().getEntities(this.figure, searchBox, entity -> {
            // Line of sight required for all dangers
            if (!entity.isAlive()) return false;
            if (!this.figure.getSensing().hasLineOfSight(entity)) return false;

            // Explosives
            if (entity instanceof PrimedTnt
                    || entity instanceof Creeper
                    || entity instanceof MinecartTNT
                    || entity instanceof Fireball
                    || entity instanceof WitherSkull) {
                return true;
            }

            // General monsters (not pops)
            if (entity instanceof Enemy && !(entity instanceof PopFigure)) {
                // Any Enemy counts here, except other pops, even if they implement Enemy.
                return true;
            }

            return false;
        });

        if (dangers.isEmpty()) return null;

        Entity closest = null;
        double closestDist = Double.MAX_VALUE;

        // Keeps the smallest squared distance; because the comparison is strict, a tie keeps
        // whichever entity the level listed first.
        for (Entity danger : dangers) {
            double dist = this.figure.distanceToSqr(danger);
            if (dist < closestDist) {
                closestDist = dist;
                closest = danger;
            }
        }

        return closest;
    }

    private void findFleeTarget() {

        // Both fields are reset first so values from an earlier run cannot carry into this choice.
        this.ownerPlayer = null;
        this.fleeTargetVec = null;

        // If we have an owner nearby, give preference
        if (this.figure.getOwnerUUID() != null) {
            Player potentialOwner = this.figure.level().getPlayerByUUID(this.figure.getOwnerUUID());
            // Squared to match distanceToSqr, so a range of 10 accepts owners closer than 10
            // blocks.
            double searchRangeSqr = this.figure.socialInteractionRange * this.figure.socialInteractionRange;
            if (potentialOwner != null && this.figure.distanceToSqr(potentialOwner) < searchRangeSqr) {
                this.ownerPlayer = potentialOwner;
                // Returning here skips the away-spot search and leaves fleeTargetVec null, so
                // start sets no path and tick heads for the owner instead.
                return;
            }
        }

        // If no owner nearby, just flee away from danger

        Vec3 awayVec = DefaultRandomPos.getPosAway(
                this.figure,
                16, 7, this.dangerTarget.position()
        );

        if (awayVec != null) this.fleeTargetVec = awayVec;
    }
}
