/*
 * Makes a pop chase a nearby player, pop, ageable mob or tagged entity and "tag" it by getting
 * close and jumping. canUse checks the shared GoalRequirements, refuses while the pop is a
 * passenger, passes a 1-in-50 roll, and then findTarget picks a random candidate. start sets the
 * status and run time, and tick steers toward the target every tick. tick clears the target once
 * it is tagged or unreachable, which makes canContinueToUse fail so stop runs. Each lifecycle call
 * is forwarded to goalRequirements, which keeps the run time and status for this goal.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class PopPlayWithMobGoal extends Goal
{
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double range;

    private LivingEntity target;
    private int pathUpdateTimer;
    private int giveUpTimer;

    public PopPlayWithMobGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speedModifier, double range)
    {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.range = range;

        // Each goal instance owns its own requirements object, which every lifecycle method below
        // reports to; the positional arguments are read by GoalRequirements.
        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(), "action", "Play tag", null, requiredMoods, true, true, true, true, 20, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0L);

        // Claiming MOVE and LOOK keeps the goal selector from running this at the same time as
        // other goals that steer or aim the head.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse()
    {
        // Check general requirements first
        if (!goalRequirements.canRun()) {
            return false;
        }


        if (figure.isPassenger()) {
            return false;
        }

        // Only try to play occasionally
        if (figure.getRandom().nextInt(50) != 0) {
            // Reached on 49 of every 50 rolls, so the entity scan in findTarget runs on only about
            // 2% of the checks that get this far.
            return false;
        }


        // Look for potential play targets
        findTarget();

        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse()
    {
        if (!goalRequirements.canContinueToRun()) {
            return false;
        }

        if (target == null || !target.isAlive()) {
            return false;
        }

        // The leash is twice the search range, compared squared: with range 8 the chase ends once
        // the target is 16 or more blocks away (distSqr 256).
        return figure.distanceToSqr(target) < range * 2 * (range * 2);
    }

    @Override
    public void start()
    {
        // The run time is actionGoalMaxTime plus 0 to 29 extra.
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime + figure.getRandom().nextInt(30));
        String targetName = target.getName().getString();
        // Only a pop target with a custom name is labelled by that name; every other target uses
        // getName.
        if (target instanceof Player playerTarget) {
            targetName = playerTarget.getName().getString();
        }
        else if (target instanceof PopFigure popTarget && popTarget.hasCustomName() && popTarget.getCustomName() != null) {
            targetName = popTarget.getCustomName().getString();
        }

        goalRequirements.setGoalStatus("Play Tag With " + targetName);
        goalRequirements.start();

        // Zeroing both timers makes the first tick repath at once and starts stuck-counting fresh.
        pathUpdateTimer = 0;
        giveUpTimer = 0;
    }

    @Override
    public void stop()
    {

        goalRequirements.stop(figure.level().getGameTime());
        target = null;
        // Stops any path still heading toward a target that has now been dropped.
        figure.getNavigation().stop();
    }

    @Override
    public void tick()
    {
        goalRequirements.tick();
        
        // The target may have been cleared by an earlier tick; canContinueToUse then ends the goal
        // at its next check.
        if (target == null) return;

        figure.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distSqr = figure.distanceToSqr(target);

        // Update path occasionally
        pathUpdateTimer = Math.max(pathUpdateTimer - 1, 0);
        
        // If close, move directly
        if (distSqr < 4.0) {
             // Within 2 blocks (distSqr below 4), direct steering follows a moving target better
             // than a path computed ticks ago.
             figure.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), speedModifier);
        } else if (pathUpdateTimer <= 0 || figure.getNavigation().isDone()) {
             // Repaths at most once every 5 ticks, unless the last path has already finished.
             figure.getNavigation().moveTo(target, speedModifier);
             pathUpdateTimer = 5;
        }
                        
        // Check if stuck/can't reach target
        if (figure.getNavigation().isDone() && distSqr > 4.0) {
            // Counts consecutive ticks with no path while more than 2 blocks away; above 60, about
            // three seconds, the target is dropped.
            giveUpTimer++;
            if (giveUpTimer > 60) {
                target = null;
            }
        } else {
            giveUpTimer = 0;
        }

        // "Tag" logic: if close enough, touch/jump
        if (distSqr < 2.5) {
             // The tag radius is about 1.58 blocks (distSqr below 2.5).
             figure.getJumpControl().jump();
             
             // Update favor
             if (target instanceof PopFigure popFigure) {
                 // Favour rises by 2 in both directions, but only when the tagged target is
                 // another pop.
                 PopFavourHandler.increasePopFavour(figure, popFigure.getUUID(), 2);
                 PopFavourHandler.increasePopFavour(popFigure, figure.getUUID(), 2);
             }
             
             // Drop the tagged target without ending the goal
             target = null; 
        }
    }

    private void findTarget()
    {
        // The box is grown by range on every side, and the targeting conditions cut the result
        // down to range distance again.
        AABB searchBox = figure.getBoundingBox().inflate(range);
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(range);

        List<LivingEntity> potentialTargets = figure.level().getNearbyEntities(LivingEntity.class, targetingConditions, figure, searchBox);

        // Filter for things we want to play with
        potentialTargets.removeIf(entity -> {
             // The filter keeps players, pops, ageable mobs and types in the play tag, and drops
             // the pop itself.
             if (entity == figure) return true;
             boolean isFriendly = (entity instanceof Player) || 
                                  (entity instanceof PopFigure) || 
                                  (entity instanceof AgeableMob) ||
                                  (entity.getType().is(VELTETIATags.Entities.POP_CAN_PLAY));
             return !isFriendly;
        });
        
        if (!potentialTargets.isEmpty()) {
            // Each remaining candidate is equally likely to be chosen; when the list is empty,
            // target is left unchanged.
            target = potentialTargets.get(figure.getRandom().nextInt(potentialTargets.size()));
        }
    }
}
