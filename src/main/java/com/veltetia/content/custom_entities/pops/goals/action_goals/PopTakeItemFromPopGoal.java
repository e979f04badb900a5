/*
 * An AI goal in which a pop walks to the nearest other pop holding something in its main hand and
 * takes a matching stack from that pop's inventory, costing the taker favour with the victim.
 * canUse checks the shared requirements and inventory space, with no tiredness check, then picks
 * the closest such pop. start names that pop in the goal status, and each tick approaches it.
 * Within reach, takeItem moves the stack, clears the victim's hand, applies the favour loss and
 * clears target, which ends the goal through canContinueToUse.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class PopTakeItemFromPopGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    private final double speedModifier;
    private final double searchRange;
    /**
     * Chosen in canUse by findNearestPop and cleared by takeItem or stop.
     */
    private PopFigure target;
    private int pathUpdateTimer;
    public PopTakeItemFromPopGoal(PopFigure figure, PopFigure.TEMPERAMENT requiredTemperament, List<PopFigure.MOOD> moodList, double speedModifier, double searchRange) {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.searchRange = searchRange;

        // The temperament and mood list are both handed to the requirements object, which decides
        // when this goal may run.
        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action", "Take item from pop", requiredTemperament, moodList,
                true,
                true,
                true,
                true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0
        );
        // MOVE and LOOK keep competing movement and look goals from running alongside this one.
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;
        if (!PopInventoryHandler.hasSpace(figure)) return false;

        // The search happens only here, so the victim stays the same for the whole run.
        findNearestPop();
        return target != null && target.isAlive() && hasItem(target);
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;
        if (!PopInventoryHandler.hasSpace(figure)) return false;
        return target != null && target.isAlive() && hasItem(target);
    }

    @Override
    public void start() {
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);

        // target is non-null here because start follows a canUse that returned true. A non-null
        // custom name replaces the default name in the status text.
        String targetName = target.getName().getString();
        if (target.hasCustomName() && target.getCustomName() != null) targetName = target.getCustomName().getString();
        goalRequirements.setGoalStatus("Take item from " + targetName);

        goalRequirements.start();
        // Zero makes the first tick request a path.
        pathUpdateTimer = 0;
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());
        figure.getNavigation().stop();
        target = null;
    }

    @Override
    public void tick() {
        goalRequirements.tick();
        // Returns early once takeItem has cleared target or the victim has died.
        if (target == null || !target.isAlive()) {
            return;
        }

        figure.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distToItemSqr = figure.distanceToSqr(target);

        pathUpdateTimer = Math.max(pathUpdateTimer - 1, 0);
        // Below a squared distance of 4.0, the pop is driven straight at the victim; otherwise it
        // repaths every 5 ticks or when idle. Victims move, so the repath interval keeps the path
        // current.
        if (distToItemSqr < 4.0) {
            figure.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), speedModifier);
        } else if (pathUpdateTimer <= 0 || figure.getNavigation().isDone()) {
            figure.getNavigation().moveTo(target.getX(), target.getY(), target.getZ(), speedModifier);
            pathUpdateTimer = 5;
        }

        // Takes below a squared distance of 3.0, about 1.73 blocks; a stuck navigator expires the
        // run instead.
        if (distToItemSqr < 3.0) {
            takeItem();
        } else if (figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }

    private void findNearestPop() {
        AABB searchBox = figure.getBoundingBox().inflate(searchRange, 3.0, searchRange);
        // Candidates must pass the non-combat targeting range check and lie within the box, which
        // is searchRange horizontally and 3 blocks vertically.
        TargetingConditions targetingConditions = TargetingConditions.forNonCombat().range(searchRange);
        List<LivingEntity> potentialTargets = figure.level().getNearbyEntities(LivingEntity.class, targetingConditions, figure, searchBox);
        // Drops the pop itself, any entity that is not a pop, and pops whose main hand is empty.
        potentialTargets.removeIf(entity -> {
            if (entity == figure) return true;
            if (!(entity instanceof PopFigure)) return true;
            if ((entity instanceof PopFigure popFigure && !hasItem(popFigure))) return true;
            return false;
        });

        if (potentialTargets.isEmpty()) {
            target = null;
        } else {
            double closestDistance = Double.MAX_VALUE;
            PopFigure closestPop = null;

            // Keeps the nearest remaining pop by squared distance; the cast is safe because
            // removeIf left only pops.
            for (Entity otherPop : potentialTargets) {
                double distance = figure.distanceToSqr(otherPop);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestPop = (PopFigure) otherPop;
                }
            }
            target = closestPop;
        }
    }

    private void takeItem() {
        ItemStack mainHandItem = target.getMainHandItem();
        // Only the held item's type matters, since the actual stack is taken from the victim's
        // inventory.
        if (mainHandItem.isEmpty()) return;

        ItemStack takenStack = ItemStack.EMPTY;
        int takenStackSlot = -1;
        // Finds the first inventory slot whose stack matches the held item's type and components,
        // and copies the whole slot. If no slot matches, nothing is taken even though the hand is
        // full.
        for (int i = 0; i < PopInventoryHandler.getInventory(target).getContainerSize(); i++) {
            ItemStack invStack = PopInventoryHandler.getInventorySlot(target, i);
            if (!invStack.isEmpty() && ItemStack.isSameItemSameComponents(invStack, mainHandItem)) {
                takenStack = invStack.copy();
                takenStackSlot = i;
                break;
            }
        }

        if (!takenStack.isEmpty()) {
            ItemStack resultStack = PopInventoryHandler.addInventoryItem(figure, takenStack);
            // All effects apply only if the taker accepted the entire stack: the matching slot is
            // emptied, the victim's hand is cleared and favour drops.
            if (resultStack.isEmpty()) {
                figure.playSound(SoundEvents.ITEM_PICKUP, 1.0f, 1.0f);
                PopInventoryHandler.setInventorySlot(target, ItemStack.EMPTY, takenStackSlot);
                PopInventoryHandler.clearItemInHand(target);

                // Favour drops by 2 normally. If the stack is the victim's favourite item, it
                // drops by 5 and the victim also turns frustrated and starts crying. The loss is
                // recorded against the taker's UUID.
                int favourLoss = 2;
                if (takenStack.is(PopFavourHandler.getFavouriteItemItem(target))) {
                    favourLoss = 5;
                    PopStateHandler.setMood(target, PopFigure.MOOD.FRUSTRATED);
                    PopActionHandler.startCrying(target);
                }
                PopFavourHandler.decreasePopFavour(target, figure.getUUID(), favourLoss);
            }
        }

        // Cleared whether or not the theft succeeded, so the goal ends after one attempt.
        target = null;
    }

    /**
     * A pop counts as holding an item only by its main hand; the off hand is ignored.
     */
    private boolean hasItem(PopFigure targetPop) {
        ItemStack itemStack = targetPop.getMainHandItem();
        return !itemStack.isEmpty();
    }
}
