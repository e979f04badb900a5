/*
 * Drives melee attacks on a player once PopGoalHandler marks ATTACK as the figure's social action
 * and names a target UUID. canUse and canContinueToUse both need the GoalRequirements to pass,
 * that action and target to be present, and isValidTarget to resolve a living, non-spectator
 * player within socialInteractionRange. isValidTarget stores that player in target, which start
 * and tick rely on. tick chases the player with pathfinding, or with the move control when very
 * close. Once within reach it deals a small hit on a fixed tick interval and turns the attacking
 * state on and off as range changes.
 */
package com.veltetia.content.custom_entities.pops.goals.social_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class PopAttackPlayerGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private Player target;
    private final double speedModifier;
    private int attackTick;
    private int pathUpdateTimer = 0;

    /**
     * Key for the damage type used for each hit; the damage source is looked up from the level at
     * the moment of the hit.
     */
    ResourceKey<DamageType> damageKey = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("veltetia", "hit_by_pop"));

    public PopAttackPlayerGoal(PopFigure figure, double speedModifier) {
        this.figure = figure;
        this.speedModifier = speedModifier;

        // No required moods are given, so entry depends on the social action checks in canUse
        // rather than on mood.
        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, getClass().getSimpleName(), "social", "Attack Player", null,
                List.of(), true, true, true, true,
                20 * 1, -1, 0, 0);

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;
        // The social action and target are chosen elsewhere through PopGoalHandler; this goal only
        // acts on them and ends as soon as either changes.
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.ATTACK) return false;

        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) return false;

        return isValidTarget();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;
        if (PopGoalHandler.getCurrentSocialAction(figure) != PopFigure.SOCIAL_ACTION.ATTACK) return false;
        if (PopGoalHandler.getCurrentSocialTarget(figure) == null) return false;

        return isValidTarget();
    }

    @Override
    public void start() {
        goalRequirements.start();
        // target was set by isValidTarget during canUse, so start() relies on canUse having just
        // returned true.
        goalRequirements.setGoalStatus("Attack " + target.getName().getString());

        // Both counters are reset so the first tick in reach hits at once and the first tick out
        // of close range makes a new path.
        attackTick = 0;
        pathUpdateTimer = 0;
        PopActionHandler.startAttacking(figure);
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        target = null;
        figure.getNavigation().stop();
        PopActionHandler.stopAttacking(figure);
    }

    @Override
    public void tick() {
        goalRequirements.tick();
        if (target == null) return;

        figure.getLookControl().setLookAt(target, 30F, 30F);
        double distToEnemySqr = figure.distanceToSqr(target);

        // The timer counts down once per tick and never goes below 0; a new path is made at most
        // every 5 ticks unless navigation has already finished.
        pathUpdateTimer = Math.max(pathUpdateTimer - 1, 0);
        // If very close, use moveControl for better attack positioning
        if (distToEnemySqr < 2.0){
            figure.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), speedModifier);
        }
        // Otherwise use navigation for pathfinding
        else {
            if (pathUpdateTimer <= 0 || figure.getNavigation().isDone() ){
                figure.getNavigation().moveTo(target.getX(), target.getY(), target.getZ(), speedModifier);
                pathUpdateTimer = 5;
            }
        }

        // Melee attack
        double reachSqr = figure.getBbWidth() * figure.getBbWidth() + target.getBbWidth();
        if (figure.getNavigation().isDone() && distToEnemySqr < 1.5 && distToEnemySqr > reachSqr){

        }

        // Melee attack only when in range
        if (distToEnemySqr <= reachSqr){
            // Called on every tick spent in reach, so the attacking state is turned back on after
            // any tick spent out of reach.
            PopActionHandler.startAttacking(figure);

            // With attackTime 3, attackTick goes 0 (hit), 1, 2, then 3 % 3 == 0 resets it to 0 and
            // it hits again, so there is a hit every 3 ticks, or every 6 for a one-armed figure.
            int attackTime = 3;
            if (PopStateHandler.hasOneArm(figure)){
                attackTime = 6;
            }
            if (attackTick % attackTime == 0 ){
                attackTick = 0;
            }
            if (attackTick == 0){
                DamageSource damageSource = figure.level().damageSources().source(damageKey);
                // Each hit deals 0.01 damage of the custom type.
                target.hurt(damageSource, 0.01f);
            }
            attackTick++;
        }
        // reset attack if out of range
        else {
            // Resetting to 0 means the next tick in reach hits at once.
            attackTick = 0;
            PopActionHandler.stopAttacking(figure);
        }

    }

    private boolean isValidTarget() {
        UUID targetUUID = PopGoalHandler.getCurrentSocialTarget(figure);
        if (targetUUID == null) return false;

        target = figure.level().getPlayerByUUID(targetUUID);
        if (target == null || !target.isAlive() || target.isSpectator()) return false;

        // Don't run if no target in range
        double checkRangeSqr = figure.socialInteractionRange * figure.socialInteractionRange;
        return !(figure.distanceToSqr(target) > checkRangeSqr);
    }
}
