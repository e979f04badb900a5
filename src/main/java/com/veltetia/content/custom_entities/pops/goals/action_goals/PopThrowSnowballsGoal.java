/*
 * Has a pop pick a random nearby living entity and throw a snowball at it once its body faces the
 * target. canUse needs a snowball in the inventory and a target from findRandomTarget; tick keeps
 * a snowball in the main hand, turns toward the target, waits 15 aiming ticks and then throws. The
 * target field links these methods: clearing it after a throw, on death or when line of sight is
 * lost makes canContinueToUse false and ends the run.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PopThrowSnowballsGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    /**
     * Chosen in canUse and cleared after a throw, so each run throws at most one snowball.
     */
    private LivingEntity target;
    /**
     * Ticks to wait before the first throw attempt; reset to 15 on each start.
     */
    private int aimingTimer;
    /**
     * Horizontal search reach and the targeting distance limit.
     */
    private final double range;

    public PopThrowSnowballsGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double range) {
        this.figure = figure;
        this.range = range;
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure, this.getClass().getSimpleName(), "action", "Throw snowball",
                null, requiredMoods, false, true, false, true,
                20, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0L
        );
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) return false;
        if (!this.hasItemInInventory()) return false;
        return this.findRandomTarget();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) return false;
        // Checked every tick, so running out of snowballs or losing the target ends the goal.
        return this.target != null && this.target.isAlive() && this.hasItemInInventory();
    }

    @Override
    public void start() {
        this.goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);
        this.goalRequirements.start();
        // Puts a one-item copy of an inventory snowball in the main hand if it does not already
        // hold one.
        this.setCorrectItemInHand();
        this.aimingTimer = 15;
    }

    @Override
    public void stop() {
        this.goalRequirements.stop(this.figure.level().getGameTime());
        this.target = null;
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();
        if (this.target == null || !this.target.isAlive()) {
            this.target = null;
            return;
        }

        this.setCorrectItemInHand();
        // Set look and body rot
        this.figure.getLookControl().setLookAt(this.target, 30F, 30F);
        // Copying head yaw to the body lets the yaw check below follow the look control's turning.
        this.figure.yBodyRot = this.figure.getYHeadRot();

        // Losing sight clears the target rather than waiting, which ends the run.
        if (!this.figure.getSensing().hasLineOfSight(this.target)) {
            this.target = null;
            return;
        }

        // The countdown advances only on ticks with line of sight; the yaw check starts after 15
        // such ticks.
        if (this.aimingTimer > 0) {
            this.aimingTimer--;
            return;
        }

        // Yaw pointing towards the target
        double deltaX = this.target.getX() - this.figure.getX();
        double deltaZ = this.target.getZ() - this.figure.getZ();
        // atan2 gives the angle from +X; subtracting 90 converts it to Minecraft yaw, where 0
        // faces +Z. Example: a target 5 blocks along +Z gives an atan2 of 90 degrees and a
        // desiredYaw of 0.
        float desiredYaw = (float)(Mth.atan2(deltaZ, deltaX) * (180.0D / Math.PI)) - 90.0F;

        // Only throw once the body faces the target closely enough
        float currentYaw = this.figure.yBodyRot;
        float yawDifference = Mth.degreesDifferenceAbs(currentYaw, desiredYaw);

        // Outside 30 degrees nothing is thrown this tick; the check repeats each tick as the body
        // turns.
        if (yawDifference < 30.0F) {
            // Get snowballs
            for (int i = 0; i < this.figure.inventory.getContainerSize(); i++) {
                if (this.figure.inventory.getItem(i).is(Items.SNOWBALL)) {
                    // Copies the whole stack from the first inventory slot holding snowballs into
                    // the main hand before the throw.
                    this.figure.setItemInHand(InteractionHand.MAIN_HAND, this.figure.inventory.getItem(i).copy());
                    break;
                }
            }

            // Aim somewhat below the target's eyes and throw
            Vec3 targetPos = new Vec3(
                    this.target.getX(),
                    this.target.getEyeY() - 1.1D,
                    this.target.getZ()
            );

            PopActionHandler.throwMainHandItem(this.figure, targetPos);
            // Clearing the target ends the run after this single throw.
            this.target = null;

        }
    }

    private boolean findRandomTarget() {
        // Searches range blocks horizontally and 8 vertically around the bounding box; the
        // TargetingConditions range also caps distance at range.
        AABB searchBox = this.figure.getBoundingBox().inflate(this.range, 8.0D, this.range);
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(this.range);
        List<LivingEntity> potentialTargets = this.figure.level().getNearbyEntities(LivingEntity.class, targetingConditions, this.figure, searchBox);

        // Remove self
        potentialTargets.removeIf(entity -> entity == this.figure);
        // With no other living entity in reach canUse fails; otherwise one is picked uniformly at
        // random, players included.
        if (potentialTargets.isEmpty()) return false;

        this.target = potentialTargets.get(this.figure.getRandom().nextInt(potentialTargets.size()));
        return true;
    }

    private boolean hasItemInInventory() {
        for (int i = 0; i < PopInventoryHandler.getInventory(this.figure).getContainerSize(); i++) {
            if (PopInventoryHandler.getInventorySlot(this.figure, i).is(Items.SNOWBALL)) {
                return true;
            }
        }
        return false;
    }

    private boolean isHoldingCorrectItem() {
        return this.figure.getMainHandItem().is(Items.SNOWBALL);
    }

    /**
     * Only the first snowball slot found is used, and a copy with a count of one goes in the hand;
     * the inventory stack is left unchanged here.
     */
    private void setCorrectItemInHand() {
        if (!this.isHoldingCorrectItem()) {
            for (int i = 0; i < PopInventoryHandler.getInventory(this.figure).getContainerSize(); i++) {
                ItemStack itemStack = PopInventoryHandler.getInventorySlot(this.figure, i);
                if (itemStack.is(Items.SNOWBALL)) {
                    this.figure.setItemInHand(InteractionHand.MAIN_HAND, itemStack.copyWithCount(1));
                    return;
                }
            }
        }
    }
}
