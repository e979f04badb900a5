/*
 * Sends a pop to a small flower within its search area, waits 30 ticks beside it with the
 * gathering animation, then removes the flower block and puts one matching item in the pop's
 * inventory. MoveToBlockGoal does the block search and the walking, and isValidTarget limits
 * targets to the small-flowers block tag. The goal will not start or keep running while the
 * inventory is full or already holds any small-flower item. hasInteracted marks the one gather per
 * run, so canContinueToUse ends the goal right after it.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class PopGatherFlowersGoal extends MoveToBlockGoal {

    // Class variables
    private final PopFigure actor;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    /**
     * hasInteracted and isInteracting form three states: idle, counting down with
     * interactionTimer, and done; start resets all three.
     */
    private boolean hasInteracted;
    private boolean isInteracting;
    private int interactionTimer;

    public PopGatherFlowersGoal(PopFigure actor,
                                PopFigure.TEMPERAMENT requiredTemperament,
                                List<PopFigure.MOOD> requiredMoods,
                                double speedModifier, int searchRange) {

        // Range of 4 blocks vertically
        super(actor, speedModifier, searchRange, 4);
        this.actor = actor;

        // Create goal requirements
        this.goalRequirements = new PopGoalHandler.GoalRequirements(this.actor, this.getClass().getSimpleName(),
                "action", "Gather flowers", requiredTemperament, requiredMoods,
                true, true, true, true, 20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0);

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean canUse() {

        // Can run?
        if (!goalRequirements.canRun()) return false;

        // Handle specifics
        if (!PopInventoryHandler.hasSpace(this.actor)) {
            return false;
        }

        // Already has flower...
        if (this.hasCorrectItemsInInventory()) {
            // A single flower in any slot is enough to keep the goal from starting.
            return false;
        }

        // Is there a block to pathfind to
        return super.canUse();
    }

    /**
     * Checked each tick: after gatherItem, both the new flower in the inventory and hasInteracted
     * end the goal, and a full inventory ends it while the pop is still walking.
     */
    public boolean canContinueToUse() {
        // Can run?
        if (!goalRequirements.canContinueToRun()) return false;

        // Handle specifics
        if (!PopInventoryHandler.hasSpace(this.actor)) {
            return false;
        }

        // Already has flower...
        if (this.hasCorrectItemsInInventory()) {
            return false;
        }

        // Can still pathfind and hasn't interacted with block
        return super.canContinueToUse() && !this.hasInteracted;
    }

    public void start() {
        // Try to start moving
        if (!PopActionHandler.canPathToBlock(this.actor, this.blockPos)) {
            // Returning before super.start means no path toward blockPos is requested, and the run
            // time is already marked expired.
            goalRequirements.setRunTimeExpired();
            return;
        }
        super.start();
        // Increment run duration and tracking
        goalRequirements.updateMaxRunTime(this.actor.actionGoalMaxTime);
        goalRequirements.start();

        this.hasInteracted = false;
        this.isInteracting = false;
        this.interactionTimer = 0;
    }

    public void stop() {
        super.stop();
        // Update goal requirements handler memory when stopping
        goalRequirements.stop(this.actor.level().getGameTime());
        // Reset gathering animation
        PopActionHandler.stopGathering(this.actor);
    }

    /**
     * Returning 1 replaces the parent's delay between searches, so a new flower search can run on
     * the very next tick; the parent call still runs, but its value is dropped.
     */
    protected int nextStartTick(@NotNull PathfinderMob creature) {
        super.nextStartTick(creature);
        return 1;
    }

    public void tick() {
        // Inc tick run count etc
        goalRequirements.tick();

        super.tick();

        // Check how far away main target is
        double sqrDistToBlock = this.actor.distanceToSqr(this.blockPos.getX() + 0.5D, this.blockPos.getY(), this.blockPos.getZ() + 0.5D);

        // 3.0 is a squared distance, about 1.7 blocks; isReachedTarget adds the parent's own
        // arrival test.
        if (sqrDistToBlock < 3.0D || this.isReachedTarget()) {
            if (!this.isInteracting && !this.hasInteracted) {
                // Start interaction
                this.isInteracting = true;
                // The countdown drops by one only on later ticks that are still close, so it
                // pauses if the pop drifts away; gathering happens on the 30th such tick.
                this.interactionTimer = 30;
                PopActionHandler.startGathering(this.actor);
            } else if (this.isInteracting && !this.hasInteracted) {
                this.interactionTimer--;
                // Once hasInteracted is set neither branch runs, so the flower is gathered at most
                // once per run.
                if (this.interactionTimer <= 0) {
                    // Did work!
                    gatherItem();
                    PopActionHandler.stopGathering(this.actor);
                }
            }

        }

        // Stuck?
        if (this.actor.getNavigation().isStuck()) {
            goalRequirements.setRunTimeExpired();
        }
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
        BlockState blockState = level.getBlockState(blockPos);
        return blockState.is(BlockTags.SMALL_FLOWERS);
    }

    private void gatherItem() {

        // Check that the block still matches what we expect
        BlockState blockState = actor.level().getBlockState(blockPos);
        // Checked again because the flower can be removed or replaced during the 30-tick wait; in
        // that case nothing is given.
        if (blockState.is(BlockTags.SMALL_FLOWERS)) {
            // Create flower item
            ItemStack itemStack = new ItemStack(blockState.getBlock().asItem(), 1);

            // Remove block
            actor.level().removeBlock(blockPos, false);

            // Give items to this pop
            giveItem(itemStack);
        }

        // Set even when the flower was gone, so the goal ends either way.
        this.hasInteracted = true;
        this.isInteracting = false;
    }


    private void giveItem(ItemStack itemStack) {
        // Add item to inventory
        PopInventoryHandler.addInventoryItem(this.actor, itemStack);
        this.actor.playSound(SoundEvents.CROP_BREAK, 1.0f, 1.0f);
    }

    // Check if inventory has correct items
    private boolean hasCorrectItemsInInventory() {
        // Checks every slot against the small-flowers item tag.
        for (int i = 0; i < actor.inventory.getContainerSize(); i++) {
            ItemStack itemStack = actor.inventory.getItem(i);
            if (itemStack.is(ItemTags.SMALL_FLOWERS)) {
                return true;
            }
        }
        return false;
    }
}
