/*
 * Makes a figure walk up to a nearby animal and feed it an item from its own inventory that the
 * animal accepts as food. The usability check finds candidate animals, picks one at random and
 * remembers the matching inventory stack. The start step holds a copy of that stack and begins a
 * gift offer toward the animal. Each tick moves both the figure and the animal toward each other
 * until they are close enough to feed. Feeding sets hasFed, which ends the goal on the next
 * continue check. If the run time expires first, the offer is rejected and the target is cleared,
 * which also ends the goal.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class PopFeedAnimalGoal extends Goal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double range;
    private Animal target;
    /**
     * Refers to the inventory's own stack, not a copy, as found by findTarget. Only a copy is put
     * in the hand.
     */
    private ItemStack foodStack;
    /**
     * Both timers throttle pathing so a new path is requested at most every 5 ticks.
     */
    private int pathUpdateTimer;
    private int animalPathUpdateTimer;
    /**
     * Set once feeding has been attempted, even if nothing was taken, so the goal ends after a
     * single feed.
     */
    private boolean hasFed;

    public PopFeedAnimalGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double range) {
        this.figure = figure;
        this.range = range;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure, this.getClass().getSimpleName(), "action", "Feed animal", null,
                requiredMoods,
                true, true, true, true, 20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0);

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) {
            return false;
        }
        return findTarget();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) {
            return false;
        }
        if (this.target == null) {
            return false;
        }
        if (!this.target.isAlive()) {
            return false;
        }
        if (this.hasFed) {
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        this.goalRequirements.start();
        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.setGoalStatus("Feeding " + this.target.getName().getString());
        this.pathUpdateTimer = 0;
        this.animalPathUpdateTimer = 0;
        this.hasFed = false;
        this.figure.setItemInHand(InteractionHand.MAIN_HAND,  this.foodStack.copy());
        PopActionHandler.startOfferingGift(this.figure, this.target.getUUID());
    }

    @Override
    public void stop() {
        this.goalRequirements.stop(this.figure.level().getGameTime());
        this.target = null;
        this.foodStack = null;
        PopActionHandler.stopOfferingGift(this.figure);
        this.figure.getNavigation().stop();
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();
        // Guards the ticks after stop or an expired run, when target and foodStack may be null.
        if (this.target == null || this.foodStack == null) {
            return;
        }
        if (this.goalRequirements.runTimeExpired()) {
            // Clearing the target makes canContinueToUse fail on the next check, so stop runs and
            // ends the offer.
            PopActionHandler.offerGiftRejected(this.figure, this.target);
            this.target = null;
            return;
        }

        this.figure.getLookControl().setLookAt(target, 30F, 30F);
        double distSqr = this.figure.distanceToSqr(this.target);

        this.pathUpdateTimer = Math.max(this.pathUpdateTimer - 1, 0);
        // Squared distances: the figure paths toward the target when it is farther than 4 blocks
        // (16).
        if (distSqr > 16 && this.pathUpdateTimer <= 0) {
            this.figure.getNavigation().moveTo(this.target, 1);
            this.pathUpdateTimer = 5;
        }

        this.animalPathUpdateTimer = Math.max(this.animalPathUpdateTimer - 1, 0);
        // Within 8 blocks (64), the animal turns toward the figure. Within 2 blocks (4), it is
        // steered straight at the figure's position; otherwise it paths there at speed 0.6.
        if (distSqr < 64) {
            this.target.getLookControl().setLookAt(this.figure, 30.0F, 30.0F);
            if (this.animalPathUpdateTimer <= 0) {
                if (distSqr < 4) {
                    this.target.getMoveControl().setWantedPosition(this.figure.getX(), this.figure.getY(), this.figure.getZ(), 1);
                } else {
                    this.target.getNavigation().moveTo(this.figure, 0.6);
                }
                this.animalPathUpdateTimer = 5;
            }
        }

        // Feeding happens within about 1.41 blocks (squared distance below 2).
        if (distSqr < 2 && !this.hasFed) {
            this.figure.getNavigation().stop();
            this.target.getNavigation().stop();
            feedAnimal();
        }
    }

    private boolean findTarget() {
        AABB searchBox = this.figure.getBoundingBox().inflate(this.range);
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(this.range);
        List<Animal> potentialTargets = this.figure.level().getNearbyEntities(Animal.class, targetingConditions, this.figure, searchBox);

        potentialTargets.removeIf(entity -> {
            // A value of 0 is taken to mean no recorded interaction, so an animal is skipped only
            // when a recorded interaction is younger than 60.
            if (PopInteractionHandler.getPlayerLastInteractionTick(this.figure, entity.getUUID()) != 0 &&
                    PopInteractionHandler.getTimeSinceLastPlayerInteraction(this.figure, entity.getUUID()) < 60) {
                return true;
            }
            // Keeps an animal only if at least one non-empty inventory stack passes the animal's
            // own isFood check.
            boolean hasCorrectFood = false;
            for (int i = 0; i < PopInventoryHandler.getInventory(this.figure).getContainerSize(); i++) {
                ItemStack stack = PopInventoryHandler.getInventorySlot(this.figure, i);
                if (!stack.isEmpty() && entity.isFood(stack)) {
                    hasCorrectFood = true;
                    break;
                }
            }
            return !hasCorrectFood;
        });

        if (!potentialTargets.isEmpty()) {
            // One remaining candidate is chosen at random. Its food is then the first inventory
            // slot that animal accepts.
            this.target = potentialTargets.get(this.figure.getRandom().nextInt(potentialTargets.size()));
            for (int i = 0; i < PopInventoryHandler.getInventory(this.figure).getContainerSize(); i++) {
                ItemStack stack = PopInventoryHandler.getInventorySlot(this.figure, i);
                if (!stack.isEmpty() && this.target.isFood(stack)) {
                    this.foodStack = stack;
                    return true;
                }
            }
        }
        return false;
    }

    private void feedAnimal() {
        ItemStack mainHandItem = this.figure.getMainHandItem();
        // Feeding is skipped if the hand item no longer matches the chosen food, but hasFed is
        // still set below, so the goal still ends.
        if (mainHandItem.isEmpty()) return;
        if (!ItemStack.isSameItemSameComponents(mainHandItem, this.foodStack)) return;

        ItemStack takenStack = ItemStack.EMPTY;
        // The whole first inventory stack matching the held item is removed, not a single item,
        // and the hand is cleared. Effects play only if something was taken.
        for (int i = 0; i < this.figure.inventory.getContainerSize(); i++) {
            ItemStack invStack = this.figure.inventory.getItem(i);
            if (!invStack.isEmpty() && ItemStack.isSameItemSameComponents(invStack, mainHandItem)) {
                takenStack = invStack.copy();
                PopInventoryHandler.setInventorySlot(this.figure, ItemStack.EMPTY, i);
                PopInventoryHandler.clearItemInHand(this.figure);
                break;
            }
        }
        if (!takenStack.isEmpty()) {
            this.figure.swing(InteractionHand.MAIN_HAND, true);
            this.figure.playSound(SoundEvents.GENERIC_EAT, 0.5F, 1.0F);
            this.figure.playParticles(ParticleTypes.HEART, 1, 0D, false);
        }
        this.figure.intendedGiftTarget = null;
        PopActionHandler.stopOfferingGift(this.figure);
        this.hasFed = true;
    }

}
