/*
 * An AI goal that walks a pop to the nearest item frame holding an item and moves that frame's
 * whole stack into the pop's inventory. canUse checks the shared requirements, inventory space and
 * tiredness, then scans once and stores the closest frame in target. Each tick steers toward the
 * frame, takes the item once within reach and clears target. Clearing target makes
 * canContinueToUse return false, so the goal ends after one attempt.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class PopTakeItemFromItemFrameGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    private final double speedModifier;
    private final double searchRange;
    /**
     * Set only by findNearestItemFrame in canUse; cleared by takeItem and stop.
     */
    private ItemFrame target;
    private int checkCooldown;
    /**
     * Ticks until the next path request; reset to zero in start so the first tick paths at once.
     */
    private int pathUpdateTimer;
    private int giveUpTimer;
    public PopTakeItemFromItemFrameGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speedModifier, double searchRange) {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.searchRange = searchRange;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action", "Take item from item frame", null, requiredMoods,
                true,
                true,
                true,
                true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0
        );
        // MOVE and LOOK stop other goals needing those controls from running at the same time.
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!goalRequirements.canRun()) return false;
        if (!PopInventoryHandler.hasSpace(figure)) return false;
        if (PopStateHandler.isTired(figure)) return false;

        // The frame is fixed for the whole run because the search happens only here.
        findNearestItemFrame();
        return target != null && target.isAlive() && hasItem(target);
    }

    @Override
    public boolean canContinueToUse() {
        if (!goalRequirements.canContinueToRun()) return false;
        if (!PopInventoryHandler.hasSpace(figure)) return false;
        if (PopStateHandler.isTired(figure)) return false;
        return target != null && target.isAlive() && hasItem(target);
    }

    @Override
    public void start() {
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);
        goalRequirements.start();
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
        // Skips work once takeItem has cleared target or the frame has gone.
        if (target == null || !target.isAlive()) {
            return;
        }

        figure.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distToItemSqr = figure.distanceToSqr(target);

        pathUpdateTimer = Math.max(pathUpdateTimer - 1, 0);
        // Below a squared distance of 4.0 (2 blocks), the pop is driven straight at the frame.
        // Farther away, it repaths every 5 ticks or when the path ends.
        if (distToItemSqr < 4.0) {
            figure.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), speedModifier);
        } else if (pathUpdateTimer <= 0 || figure.getNavigation().isDone()) {
            figure.getNavigation().moveTo(target.getX(), target.getY(), target.getZ(), speedModifier);
            pathUpdateTimer = 5;
        }

        // Takes the item below a squared distance of 3.0, about 1.73 blocks. A stuck navigator
        // expires the run instead.
        if (distToItemSqr < 3.0) {
            takeItem();
        } else if (figure.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }

    private void findNearestItemFrame() {
        // Searches searchRange horizontally and 3 blocks vertically around the pop, keeping only
        // live frames with a non-empty item. Unlike the armor-stand search, invisible frames are
        // not excluded.
        AABB searchBox = figure.getBoundingBox().inflate(searchRange, 3.0, searchRange);
        List<ItemFrame> frames = figure.level().getEntitiesOfClass(ItemFrame.class, searchBox, frame -> frame.isAlive() && !frame.getItem().isEmpty());

        if (frames.isEmpty()) {
            target = null;
        } else {
            double closestDistance = Double.MAX_VALUE;
            ItemFrame closestFrame = null;

            // Keeps the closest frame by squared distance; ties keep the first listed.
            for (ItemFrame frame : frames) {
                double distance = figure.distanceToSqr(frame);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestFrame = frame;
                }
            }

            target = closestFrame;
        }
    }

    private void takeItem() {
        ItemStack itemStack = target.getItem();
        if (!itemStack.isEmpty()) {
            // Offers a copy of the entire stack. The frame is emptied only if the inventory
            // accepted all of it, so a partial fit leaves the frame untouched.
            ItemStack resultStack = PopInventoryHandler.addInventoryItem(figure, itemStack.copy());
            if (resultStack.isEmpty()) {
                target.setItem(ItemStack.EMPTY);
                figure.playSound(SoundEvents.ITEM_FRAME_REMOVE_ITEM, 1.0f, 1.0f);
            }
        }

        // Cleared even when nothing was taken, so the goal stops after one attempt.
        target = null;
    }

    private boolean hasItem(ItemFrame itemFrame) {
        return !itemFrame.getItem().isEmpty();
    }
}
