/*
 * Makes a pop walk to a random nearby ageable or tagged mob, mount it and ride for a while.
 * isRiding splits tick into two phases. In the approach phase the pop steers toward the mount
 * until it is close enough to startRiding. In the riding phase rideTimer counts down while the
 * mount is pushed to wander, and canContinueToUse ends the goal when the timer reaches zero or the
 * pop is no longer a passenger. stop dismounts through PopActionHandler only when the pop is still
 * on this target.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PopRideMobGoal extends Goal
{
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double range;

    private LivingEntity target;
    private int pathUpdateTimer;
    private int rideTimer;
    private boolean isRiding;

    public PopRideMobGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speedModifier, double range)
    {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.range = range;

        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(), "action", "Ride mob", null, requiredMoods, true, false, true, true, 20, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0L);

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse()
    {
        // Check general requirements first
        if (!goalRequirements.canRun()) {
            return false;
        }


        // Look for potential mounts
        findTarget();

        // A null result from findTarget, or a dead candidate, keeps the goal from starting.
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

        // If we are riding, keep riding for a bit
        if (isRiding) {
            // While riding, distance no longer matters; the run ends when rideTimer reaches 0 or
            // the pop has left its vehicle.
            return this.figure.isPassenger() && rideTimer > 0;
        }

        // Before mounting, the same leash applies as in play: twice the range, compared squared.
        return figure.distanceToSqr(target) < range * 2 * (range * 2);
    }

    @Override
    public void start()
    {
        // The run time is actionGoalMaxTime plus 0 to 29 extra.
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime + figure.getRandom().nextInt(30));
        String targetName = target.getName().getString();
        if (target instanceof Player playerTarget) {
            targetName = playerTarget.getName().getString();
        }
        else if (target instanceof PopFigure popTarget && popTarget.hasCustomName() && popTarget.getCustomName() != null) {
            targetName = popTarget.getCustomName().getString();
        }

        goalRequirements.setGoalStatus("Ride " + targetName);
        goalRequirements.start();

        pathUpdateTimer = 0;
        rideTimer = 0;
        // Every run starts in the approach phase with no ride time left.
        isRiding = false;
    }

    @Override
    public void stop()
    {
        goalRequirements.stop(figure.level().getGameTime());
        figure.getNavigation().stop();
        // The pop is stood up only if its vehicle is still this target, so a mount it is on for
        // other reasons is left alone.
        if (figure.isPassenger() && figure.getVehicle() == target) {
            PopActionHandler.stopSitting(figure);
            if (target instanceof PathfinderMob entity) {
                entity.getNavigation().stop();
            }
        }
        target = null;
        isRiding = false;
    }

    @Override
    public void tick()
    {
        goalRequirements.tick();
        
        if (target == null) return;

        // Once the requirements report the run time is over, the pop is stood up and this tick
        // does nothing more.
        if (goalRequirements.runTimeExpired()) {
            PopActionHandler.stopSitting(figure);
            return;
        }

        if (this.isRiding) {
            // Sitting is reapplied on every tick of the ride.
            PopActionHandler.startSitting(figure);
            rideTimer--;
            this.figure.getLookControl().setLookAt(target, 30.0F, 30.0F);
            
            // Ensure we are still riding
            if (!figure.isPassenger()) {
                PopActionHandler.stopSitting(figure);
                this.target = null;
                return;
            }

            // Make the mob wander around a bit so it's not boring
            if (this.target instanceof PathfinderMob entity) {
                // A new wander spot is picked only after the mount's last path is done.
                // DefaultRandomPos searches up to 8 blocks across and 4 up or down, and may return
                // null.
                if (entity.getNavigation().isDone()) {
                    Vec3 randomPos = DefaultRandomPos.getPos(entity, 8, 4);
                    if (randomPos != null) {
                        entity.getNavigation().moveTo(randomPos.x, randomPos.y, randomPos.z, 1.0);
                    }
                }
            }
            return;
        }

        figure.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distSqr = figure.distanceToSqr(target);

        // Update path occasionally
        pathUpdateTimer = Math.max(pathUpdateTimer - 1, 0);
        
        // If close, move directly
        if (distSqr < 4.0) {
             // Within 2 blocks, direct steering replaces the path, just as in the play goal.
             figure.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), speedModifier);
        } else if (pathUpdateTimer <= 0 || figure.getNavigation().isDone()) {
             // Repaths at most once every 5 ticks, unless the last path has finished.
             figure.getNavigation().moveTo(target, speedModifier);
             pathUpdateTimer = 5;
        }

        // Try to ride
        if (distSqr < 3.0) {
             // Mounting is tried within about 1.73 blocks (distSqr below 3), with force set to
             // true.
             boolean mounted = figure.startRiding(target, true);
             
             if (mounted) {
                 isRiding = true;
                 // nextInt(100) gives 0 to 99, so the ride lasts 100 to 199 ticks.
                 rideTimer = 100 + figure.getRandom().nextInt(100); // Ride for 5-10 seconds
             } else {
                 // Can't ride, drop the target
                 this.target = null;
             }
        }
    }

    private void findTarget()
    {
        AABB searchBox = figure.getBoundingBox().inflate(range);
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(range);

        List<LivingEntity> potentialTargets = figure.level().getNearbyEntities(LivingEntity.class, targetingConditions, figure, searchBox);

        // Filter for things we want to ride
        potentialTargets.removeIf(entity -> {
             // Unlike the play goal, players and pops are kept only if their type carries the ride
             // tag.
             if (entity == figure) return true;
             // Ageable mobs or entities tagged as rideable
             boolean isGood = (entity instanceof AgeableMob) || 
                              (entity.getType().is(VELTETIATags.Entities.POP_CAN_RIDE));
             return !isGood;
        });
        
        if (!potentialTargets.isEmpty()) {
            target = potentialTargets.get(figure.getRandom().nextInt(potentialTargets.size()));
        }
    }
}
