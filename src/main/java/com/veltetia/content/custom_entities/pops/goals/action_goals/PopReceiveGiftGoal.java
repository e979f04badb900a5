/*
 * Lets a pop accept an item that another pop is offering to it. canUse needs free inventory space
 * and a pop within 8 blocks whose offering state names this pop's UUID. The goal lasts only while
 * that giver keeps offering to it. tick waits 10 ticks and then calls takeGiftFromGiver, which
 * moves the matching stack across, raises favour both ways, and clears the giver's offer and the
 * target. A pop without legs first moves up to the giver.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIASounds;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

public class PopReceiveGiftGoal extends Goal
{
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;

    private PopFigure target;
    private int interactTimer;

    public PopReceiveGiftGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speedModifier)
    {
        this.figure = figure;
        this.speedModifier = speedModifier;

        // Unlike the other action goals here, this passes a fixed -1 and 0 where they pass the
        // dynamic chance and cooldown constants, and no random bonus is added to the run time in
        // start.
        goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(), "action", "Accept gift", null, requiredMoods, false, true, false, false, 20, -1, 0, 0L);
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse()
    {
        if (!goalRequirements.canRun()) {
            return false;
        }
        // Without free space, the transfer in takeGiftFromGiver could not complete, so the goal
        // does not start.
        if (!PopInventoryHandler.hasSpace(figure)) {
            return false;
        }
        return findGiver();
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
        // Check if still giving
        // If they stopped offering or went away, stop goal
        return (PopStateHandler.isOfferingGift(target) && target.intendedGiftTarget.equals(figure.getUUID()));
    }

    @Override
    public void start()
    {
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);
        String targetName = target.getName().getString();
        if (target.hasCustomName() && target.getCustomName() != null) {
            targetName = target.getCustomName().getString();
        }
        goalRequirements.setGoalStatus("Accept gift from " + targetName);
        goalRequirements.start();
        // The count restarts for each gift, so the hand-over always waits a full 10 ticks.
        this.interactTimer = 0;
    }

    @Override
    public void stop()
    {
        goalRequirements.stop(figure.level().getGameTime());
        target = null;
    }

    @Override
    public void tick()
    {
        goalRequirements.tick();
        if (target == null) return;

        this.figure.getLookControl().setLookAt(target, 30.0F, 30.0F);
        
        // Check for disability to toggle pathfinding
        boolean isDisabled = PopStateHandler.hasNoLegs(figure);
        // The squared value 4.0 is a reach of 2 blocks.
        final double INTERACTION_RANGE_SQR = 4.0;

        // Only a pop without legs paths to the giver. Any other pop stands still and counts to 10
        // whatever the distance.
        if (isDisabled) {
             // Move to target if far away (allow floating)
             if (figure.distanceToSqr(target) > INTERACTION_RANGE_SQR) {
                 figure.getNavigation().moveTo(target, this.speedModifier);
             } else {
                 figure.getNavigation().stop();
                 interactTimer++;
                 // On tick 10 the gift is taken and the target is cleared, so later ticks return
                 // early at the null check.
                 if (interactTimer >= 10) {
                     takeGiftFromGiver();
                 }
             }
        } else {
             // Standard AI
             figure.getNavigation().stop();
             interactTimer++;
             if (interactTimer >= 10) {
                 takeGiftFromGiver();
             }
        }

        // If stuck, give up immediately
        if (figure.getNavigation().isStuck()) {
            // Marking the run time as expired stops the goal through canContinueToRun, instead of
            // waiting out the full run.
            goalRequirements.setRunTimeExpired();
        }

    }

    private boolean findGiver()
    {
        // Scans a box grown by 8 blocks around the pop, leaving out itself and dead pops.
        List<PopFigure> nearbyPops = figure.level().getEntitiesOfClass(PopFigure.class, figure.getBoundingBox().inflate(8.0), pop -> pop != figure && pop.isAlive());
        
        for (PopFigure pop : nearbyPops) {
            // The first pop in list order that is offering to this pop's UUID becomes the giver.
            if (PopStateHandler.isOfferingGift(pop) && pop.intendedGiftTarget.equals(figure.getUUID())) {
                target = pop;
                return true;
            }
        }
        return false;
    }

    private void takeGiftFromGiver()
    {
        // The giver's held item identifies the gift. An empty hand returns before the cleanup
        // below, so the target and the offer stay in place and the call repeats on each later
        // tick.
        ItemStack mainHandItem = target.getMainHandItem();
        if (mainHandItem.isEmpty()) return;
        
        // Find the giver's inventory stack matching the held item
        ItemStack takenStack = ItemStack.EMPTY;
        int takenStackSlot = -1;
        
        // Only the first slot whose item and components match is taken. The copy keeps takenStack
        // intact after that slot is emptied.
        for (int i = 0; i < PopInventoryHandler.getInventory(target).getContainerSize(); i++) {
            ItemStack invStack = PopInventoryHandler.getInventorySlot(target, i);
            if (!invStack.isEmpty() && ItemStack.isSameItemSameComponents(invStack, mainHandItem)) {
                
                takenStack = invStack.copy(); 
                takenStackSlot = i;
                break;
            }
        }

        if (!takenStack.isEmpty()) {
             ItemStack addResult = PopInventoryHandler.addInventoryItem(figure, takenStack);
             
             // Only an empty remainder counts as success; otherwise the giver's slot, hand and
             // favour are left as they were.
             if (addResult.isEmpty()) {
                 // Success
                 figure.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);
                 
                 // Remove from giver
                 PopInventoryHandler.setInventorySlot(target, ItemStack.EMPTY, takenStackSlot);
                 // The inventory slot is emptied first and then the hand, so the item is gone from
                 // both places.
                 PopInventoryHandler.clearItemInHand(target);
                 
                 // Increase favor
                 PopFavourHandler.increasePopFavour(target, figure.getUUID(), 2);
                 
                 // Check favorite item
                 int favourGain = 2;
                 // The receiver's favour toward the giver rises by 5 when this gift first reveals
                 // its favourite item, which also bumps a ledger statistic. It rises by 3 for an
                 // already known favourite and by 2 for anything else.
                 if (!PopFavourHandler.isFavouriteItemDiscovered(figure)) {
                     if (takenStack.is(PopFavourHandler.getFavouriteItemItem(figure))) {
                         PopFavourHandler.setFavouriteItemDiscovered(figure, true);
                         PopInteractionHandler.incrementLedgerStatistic(figure, PopInteractionHandler.INTERACTION_STATS.FOUND_FAVOURITE_ITEM);
                         favourGain = 5;
                     }
                 } else if (takenStack.is(PopFavourHandler.getFavouriteItemItem(figure))) {
                     favourGain = 3; // Bonus for favorite item
                 }
                 PopFavourHandler.increasePopFavour(figure, target.getUUID(), favourGain);
                 
                 figure.playPopSound(VELTETIASounds.POP_GIVE, null, null);
             }
        }

        // Whether or not the item fitted, the giver's social action and offer are cleared. The
        // null target then fails canContinueToUse and ends the goal.
        PopGoalHandler.setCurrentSocialAction(target, PopFigure.SOCIAL_ACTION.NONE);
        PopActionHandler.stopOfferingGift(target);
        target = null;
    }
}
