/*
 * Sends a hungry pop that carries no food to a placed food block nearby, where it takes one
 * serving into its inventory. The MoveToBlockGoal parent searches the area with isValidTarget,
 * which accepts cakes and the pie, rice roll medley and feast blocks of Farmer's Delight that
 * still have servings left. It then paths to the chosen block. Once the pop is in reach, tick
 * holds it there for 20 ticks before interactWithFoodBlock takes a serving and then shrinks or
 * removes the block. After that, hasInteracted makes canContinueToUse return false, so each run
 * takes at most one serving.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.NotNull;

import vectorwing.farmersdelight.common.block.FeastBlock;
import vectorwing.farmersdelight.common.block.PieBlock;
import vectorwing.farmersdelight.common.block.RiceRollMedleyBlock;

public class PopFindFoodBlockGoal extends MoveToBlockGoal {

    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    /**
     * Set once a serving attempt has finished; canContinueToUse then ends the run.
     */
    private boolean hasInteracted;
    /**
     * True while the pop waits at the block for interactionTimer to reach zero.
     */
    private boolean isInteracting;
    private int interactionTimer;

    public PopFindFoodBlockGoal(PopFigure figure, double speedModifier, int searchRange) {
        // The last argument is the parent's vertical search range of 4 blocks.
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
            this.figure,
            this.getClass().getSimpleName(),
            "action",
            "Find placed food",
            null,
            List.of(),
            true,
            true,
            true,
            true,
            20,
            -1,
            10,
            0
        );

        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) return false;

        if (!PopStateHandler.isHungry(this.figure)) return false;
        // A pop that already carries food does not look for more; canContinueToUse repeats this
        // check, so the run stops once food is in the inventory.
        if (PopInventoryHandler.hasFood(this.figure)) return false;

        // The parent's canUse runs the block search, which sets blockPos through isValidTarget.
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) return false;

        if (!PopStateHandler.isHungry(this.figure)) return false;
        if (PopInventoryHandler.hasFood(this.figure)) return false;

        return super.canContinueToUse() && !this.hasInteracted;
    }

    @Override
    public void start() {
        // blockPos comes from the search in canUse; if no path reaches it, the parent start is
        // skipped so no movement begins, and the run is marked expired.
        if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
            this.goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();

        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.start();

        this.hasInteracted = false;
        this.isInteracting = false;
        this.interactionTimer = 0;
    }

    @Override
    public void stop() {
        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.stop(this.figure.level().getGameTime());
        super.stop();
    }

    @Override
    protected int nextStartTick(@NotNull PathfinderMob mob) {
        // The parent's result is thrown away; a fixed 1 replaces its randomized delay, so the
        // block search is retried almost at once after each attempt.
        super.nextStartTick(mob);
        return 1;
    }

    @Override
    public void tick() {
        this.goalRequirements.tick();

        super.tick();

        // Squared distance 3 is about 1.73 blocks, measured to the bottom center of the block;
        // this or the parent's reached flag lets the interaction start.
        boolean closeEnough = this.figure.distanceToSqr(this.blockPos.getX() + 0.5D, this.blockPos.getY(), this.blockPos.getZ() + 0.5D) < 3.0D;

        if (closeEnough || this.isReachedTarget()) {
            // Wait 20 ticks at the block before taking a serving
            if (!this.isInteracting && !this.hasInteracted) {
                this.isInteracting = true;
                this.interactionTimer = 20;
            } else if (this.isInteracting && !this.hasInteracted) {
                this.interactionTimer--;

                this.figure.getLookControl().setLookAt(this.blockPos.getX() + 0.5D, this.blockPos.getY() + 0.5D, this.blockPos.getZ() + 0.5D, 10.0F, this.figure.getMaxHeadXRot());

                // The timer is set to 20 on the first tick in reach and reaches 0 on the 20th tick
                // after that, when the serving is taken.
                if (this.interactionTimer <= 0) {
                    this.interactWithFoodBlock();
                }
            }
        }

        if (this.figure.getNavigation().isStuck()) {
            this.goalRequirements.setRunTimeExpired();
        }
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
        BlockState state = level.getBlockState(blockPos);
        Block block = state.getBlock();

        // A cake qualifies while its BITES value is at most 6 and a pie while it is at most 3; the
        // other two kinds need at least one serving left.
        if (block instanceof CakeBlock) {
            return state.hasProperty(CakeBlock.BITES) && state.getValue(CakeBlock.BITES) <= 6;
        } else if (block instanceof PieBlock) {
            return state.hasProperty(PieBlock.BITES) && state.getValue(PieBlock.BITES) <= 3;
        } else if (block instanceof RiceRollMedleyBlock) {
            return state.hasProperty(RiceRollMedleyBlock.ROLL_SERVINGS) && state.getValue(RiceRollMedleyBlock.ROLL_SERVINGS) > 0;
        } else if (block instanceof FeastBlock) {
            if (!state.hasProperty(FeastBlock.SERVINGS)) return false;
            return state.hasProperty(FeastBlock.SERVINGS) && state.getValue(FeastBlock.SERVINGS) > 0;
        }

        return false;
    }

    private void interactWithFoodBlock() {
        BlockState state = this.figure.level().getBlockState(this.blockPos);
        Block block = state.getBlock();

        // If the block at blockPos is none of these types, for example because it changed since it
        // was targeted, nothing is taken and the attempt still counts as done.
        if (!(block instanceof CakeBlock) && !(block instanceof PieBlock) && !(block instanceof FeastBlock)) {
            this.hasInteracted = true;
            this.isInteracting = false;
            return;
        }

        if (block instanceof CakeBlock) {
            int bites = state.getValue(CakeBlock.BITES);

            // The cake slice item is looked up by its registry id; if it is not registered,
            // nothing is taken and the cake is left as it was.
            Optional<Item> optionalSlice = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse("farmersdelight:cake_slice"));

            if (optionalSlice.isEmpty()) {
                this.hasInteracted = true;
                this.isInteracting = false;
                return;
            }

            ItemStack slice = new ItemStack(optionalSlice.get(), 1);
            PopInventoryHandler.addInventoryItem(this.figure, slice);

            // Each slice adds one bite, e.g. 2 becomes 3; taking a slice at 6 removes the block
            // and emits a BLOCK_DESTROY game event instead. Flag 3 updates neighbors and notifies
            // clients.
            if (bites < 6) {
                this.figure.level().setBlock(this.blockPos, state.setValue(CakeBlock.BITES, bites + 1), 3);
            } else {
                this.figure.level().removeBlock(this.blockPos, false);
                this.figure.level().gameEvent(this.figure, GameEvent.BLOCK_DESTROY, this.blockPos);
            }

            this.figure.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);
        } else if (block instanceof PieBlock pieBlock) {
            int bites = state.getValue(PieBlock.BITES);

            // The pie supplies its own slice item stack.
            ItemStack slice = pieBlock.getPieSliceItem();
            PopInventoryHandler.addInventoryItem(this.figure, slice);

            // Same pattern as the cake, with 3 as the last bite before the pie is removed.
            if (bites < 3) {
                this.figure.level().setBlock(this.blockPos, state.setValue(PieBlock.BITES, bites + 1), 3);
            } else {
                this.figure.level().removeBlock(this.blockPos, false);
                this.figure.level().gameEvent(this.figure, GameEvent.BLOCK_DESTROY, this.blockPos);
            }

            this.figure.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);
        } else if (block instanceof RiceRollMedleyBlock) {
            int servings = state.getValue(RiceRollMedleyBlock.ROLL_SERVINGS);

            RiceRollMedleyBlock riceRollBlock = (RiceRollMedleyBlock) block;
            ItemStack servingItem = riceRollBlock.getServingItem(state);

            PopInventoryHandler.addInventoryItem(this.figure, servingItem);

            if (servings > 1) {
                this.figure.level().setBlock(this.blockPos, state.setValue(RiceRollMedleyBlock.ROLL_SERVINGS, servings - 1), 3);
            } else {
                this.figure.level().removeBlock(this.blockPos, false);
                this.figure.level().gameEvent(this.figure, GameEvent.BLOCK_DESTROY, this.blockPos);
            }

            this.figure.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);
        } else if (block instanceof FeastBlock) {
            int servings = 0;

            if (!state.hasProperty(FeastBlock.SERVINGS)) return;

            servings = state.getValue(FeastBlock.SERVINGS);

            FeastBlock feastBlock = (FeastBlock) block;
            ItemStack servingItem = feastBlock.getServingItem(state);

            PopInventoryHandler.addInventoryItem(this.figure, servingItem);

            // A feast with 4 servings drops to 3; taking the last serving removes the block.
            if (servings > 1) {
                this.figure.level().setBlock(this.blockPos, state.setValue(FeastBlock.SERVINGS, servings - 1), 3);
            } else {
                this.figure.level().removeBlock(this.blockPos, false);
                this.figure.level().gameEvent(this.figure, GameEvent.BLOCK_DESTROY, this.blockPos);
            }

            this.figure.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);
        }

        // Marking the attempt done here makes canContinueToUse end the goal on its next check.
        this.hasInteracted = true;
        this.isInteracting = false;
    }
}
