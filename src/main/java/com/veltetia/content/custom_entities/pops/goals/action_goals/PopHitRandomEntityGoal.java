/*
 * Picks a random nearby player, Pop, ageable mob or tagged entity, walks the Pop up to it and
 * lands one 0.01 hit of a custom entity-less damage type. Each canUse that GoalRequirements allows
 * runs a fresh search and stores the result in target. tick steers or repaths toward the target
 * and counts ticks in reach. It clears target after the hit, which ends the run through
 * canContinueToUse. Hitting a player records the game time in PopInteractionHandler. The search
 * drops any entity whose recorded tick is nonzero and under 60 ticks old.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class PopHitRandomEntityGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double range;

    /**
     * Set by findTarget, cleared after the hit and in stop. A null or dead target ends the goal.
     */
    private LivingEntity target;
    /**
     * Ticks spent within attackReach since the last hit.
     */
    private int attackTimer = 0;
    /**
     * Ticks left before the path to the moving target is rebuilt.
     */
    private int pathUpdateTimer = 0;
    /**
     * Consecutive ticks in which navigation has finished while the target is still more than 2
     * blocks away.
     */
    private int giveUpTimer;
    /**
     * Squared-distance limit for hitting, recomputed in start from both bounding box widths.
     */
    private double attackReach = 1.0D;

    /**
     * Key for the veltetia:hit_by_pop damage type, resolved through the level's damage sources on
     * each hit.
     */
    private final ResourceKey<DamageType> damageKey = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("veltetia", "hit_by_pop")
    );

    public PopHitRandomEntityGoal(
            PopFigure figure,
            PopFigure.TEMPERAMENT requiredTemperament,
            List<PopFigure.MOOD> requiredMoods,
            double speedModifier,
            double range
    ) {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.range = range;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                getClass().getSimpleName(),
                "action",
                "Hit something",
                requiredTemperament,
                requiredMoods,
                true, true, true, true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN,
                0L
        );

        // MOVE and LOOK stop other goals that claim those controls from running at the same time.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;

        // A new target is picked on every canUse that passes the requirements, so a short-lived
        // pick can be replaced before start.
        findTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;

        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);

        String targetName = target.getName().getString();

        if (target instanceof Player playerTarget) {
            targetName = playerTarget.getName().getString();
        } else if (target instanceof PopFigure popTarget) {
            if (popTarget.hasCustomName() && popTarget.getCustomName() != null) {
                // A Pop with a custom name shows that name in the status text. Every other target
                // keeps getName.
                targetName = popTarget.getCustomName().getString();
            }
        }
        goalRequirements.setGoalStatus("Hit " + targetName);

        goalRequirements.start();
        attackTimer = 0;
        pathUpdateTimer = 0;
        giveUpTimer = 0;
        // For a Pop width of 0.5 and a target width of 0.6, this gives 0.25 + 0.6 = 0.85. That
        // value is compared with squared distance, so hits land within about 0.92 blocks.
        attackReach = figure.getBbWidth() * figure.getBbWidth() + target.getBbWidth();
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());

        target = null;
        figure.getNavigation().stop();
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        // After a hit, target is null, and this guard skips the rest of the tick until the goal is
        // stopped.
        if (target == null) return;

        figure.getLookControl().setLookAt(target, 30.0F, 30.0F);
        var distSqr = figure.distanceToSqr(target);

        pathUpdateTimer = Math.max(pathUpdateTimer - 1, 0);
        // 4.0 is squared, so within 2 blocks the move control heads straight for the target's
        // position on every tick and no path is built.
        if (distSqr < 4.0D) {
            // Close enough - Don't repath, just start melting their face-pixels.
            figure.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), speedModifier);
        } else if (pathUpdateTimer <= 0 || figure.getNavigation().isDone()) {
            // Repathing if timer is ready or navigation is done (for example if they moved)
            figure.getNavigation().moveTo(target, speedModifier);
            pathUpdateTimer = 5; // Recompute next 5 ticks
        }

        // Give-up check
        if (figure.getNavigation().isDone() && distSqr > 4.0D) {
            giveUpTimer++;
            // After 61 straight ticks with finished navigation and no closing to 2 blocks, the run
            // is marked expired.
            if (giveUpTimer > 60) {
                goalRequirements.setRunTimeExpired();
            }
        } else {
            giveUpTimer = 0;
        }

        // Hitting
        if (distSqr <= attackReach) {
            // Only ticks spent in reach count toward the hit. Leaving reach does not reset the
            // count.
            attackTimer++;

            if (attackTimer >= 5) { // Once every 5 ticks
                attackTimer = 0;
                figure.swing(InteractionHand.MAIN_HAND, true);
                // Log this entity as having been hit by a Pop. damageSources().source() is used, so it can register as entity-less damage.
                DamageSource damageSource = figure.level().damageSources().source(damageKey);
                target.hurt(damageSource, 0.01F);
                if (target instanceof Player) {
                    // Store that they got hit by a Pop
                    PopInteractionHandler.setPlayerLastInteractionTick(figure, target.getUUID(), figure.level().getGameTime());
                }
                // Clearing target makes canContinueToUse fail, so each run lands exactly one hit.
                target = null;
            }
        }

        // Stuck check, in case navigation fails
        if (figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }

    private void findTarget() {
        AABB searchBox = figure.getBoundingBox().inflate(range);
        // The range bounds both the targeting conditions and the search box.
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(range);

        List<LivingEntity> potentialTargets = figure.level().getNearbyEntities(
                LivingEntity.class,
                targetingConditions,
                figure,
                searchBox
        );

        potentialTargets.removeIf(entity -> {

            if (entity == figure) return true;

            // Skip entities that were interacted with during the last 60 ticks
            boolean wasInteractedWithRecently = PopInteractionHandler
                    .getPlayerLastInteractionTick(figure, entity.getUUID()) != 0L
                    && PopInteractionHandler.getTimeSinceLastPlayerInteraction(
                            figure, entity.getUUID()) < 60;

            // A stored tick of 0 counts as no record, so entities that were never logged are kept.
            if (wasInteractedWithRecently) return true;

            // Guaranteed hittable
            boolean potentialTarget = entity instanceof Player
                    || entity instanceof PopFigure
                    || entity instanceof AgeableMob
                    || entity.getType().is(VELTETIATags.Entities.POP_CAN_PLAY);

            // Any entity outside these four groups is removed.
            return !potentialTarget;
        });

        if (potentialTargets.isEmpty()) {
            target = null;
        } else {
            // The pick is uniform over the remaining candidates, not the closest one.
            target = potentialTargets.get(figure.getRandom().nextInt(potentialTargets.size()));
        }
    }
}
