/*
 * Drives a pop to walk to a nearby block entity holding at least one item, open it, wait, take a
 * single item and close it again. MoveToBlockGoal finds the target through isValidTarget and
 * steers navigation, while the goal requirements object gates starting and continuing and tracks
 * run time. tick opens the container on arrival, counts down an interaction timer, then
 * takeItemAndClose picks a slot and sets hasInteracted, which makes canContinueToUse false.
 * isInteracting and hasInteracted together let stop close a container that an interrupted run left
 * open.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopFavourHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.NotNull;

public class PopTakeItemsFromContainerGoal extends MoveToBlockGoal {
    private final PopFigure figure;
    /**
     * Set once the take attempt has finished; canContinueToUse returns false from then on.
     */
    private boolean hasInteracted;
    /**
     * True between opening the container and finishing the take; stop reads it with hasInteracted
     * to close a container left open.
     */
    private boolean isInteracting;
    /**
     * Ticks left before taking an item, set to 20 when the container opens.
     */
    private int interactionTimer;
    private final PopGoalHandler.GoalRequirements goalRequirements;

    public PopTakeItemsFromContainerGoal(PopFigure figure, List<PopFigure.MOOD> requiredMoods, double speed, int range) {
        // The last argument is MoveToBlockGoal's vertical search range, so targets up to 4 blocks
        // above or below are also considered.
        super(figure, speed, range, 4);
        this.figure = figure;
        this.goalRequirements = new PopGoalHandler.GoalRequirements(this.figure, this.getClass().getSimpleName(), "action", "Take item from container", null, requiredMoods, true, true, true, true, 20, PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN, 0L);
    }

    @Override
    public boolean canUse() {
        if (!this.goalRequirements.canRun()) return false;
        // Free inventory space is required because the taken item is added to the pop's inventory.
        if (!PopInventoryHandler.hasSpace(this.figure)) return false;
        if (PopStateHandler.isTired(this.figure)) return false;
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!this.goalRequirements.canContinueToRun()) return false;
        // Checked every tick, so filling the inventory or becoming tired during the walk ends the
        // goal.
        if (!PopInventoryHandler.hasSpace(this.figure)) return false;
        if (PopStateHandler.isTired(this.figure)) return false;
        // hasInteracted ends the goal right after its single take.
        return super.canContinueToUse() && !this.hasInteracted;
    }

    @Override
    public void start() {
        // An unreachable target marks the run time expired and returns before navigation starts or
        // the interaction flags are reset.
        if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
            this.goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();
        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.start();
        // The same goal instance serves every trip, so the flags must be reset on each start.
        this.hasInteracted = false;
        this.isInteracting = false;
        this.interactionTimer = 0;
    }

    @Override
    public void stop() {
        super.stop();
        this.goalRequirements.stop(this.figure.level().getGameTime());
        // Closes only a container this run opened and did not close; takeItemAndClose clears
        // isInteracting, so a finished take is not closed twice.
        if (this.isInteracting && !this.hasInteracted) {
            this.closeContainer();
        }
    }

    protected int nextStartTick(@NotNull PathfinderMob mob) {
        // The superclass delay is discarded; a value of 1 makes canUse wait only one tick before
        // searching for the next target.
        super.nextStartTick(mob);
        return 1; // String the interaction together one action after the other.
    }

    @Override
    public void tick() {
        super.tick();
        this.goalRequirements.tick();

        // Squared distance to the centre of the block's bottom face; under 3.0 means within about
        // 1.73 blocks, e.g. standing 1.5 blocks off on one axis gives 2.25. This lets the pop
        // interact before MoveToBlockGoal flags the target as reached.
        boolean closeEnough = this.figure.distanceToSqr(
                this.blockPos.getX() + 0.5D,
                this.blockPos.getY(),
                this.blockPos.getZ() + 0.5D
        ) < 3.0D;

        if ((closeEnough || this.isReachedTarget())) {
            // First tick at the container: open it and start the 20-tick wait.
            if (!this.isInteracting && !this.hasInteracted) {
                this.isInteracting = true;
                this.interactionTimer = 20;

                this.openContainer();

            } else if (this.isInteracting && !this.hasInteracted) {
                // Later ticks count down while facing the block; starting from 20, the take
                // happens on the 20th tick after opening.
                this.interactionTimer--;

                this.figure.getLookControl().setLookAt(
                        this.blockPos.getX() + 0.5D,
                        this.blockPos.getY() + 0.5D,
                        this.blockPos.getZ() + 0.5D,
                        10.0F,
                        this.figure.getMaxHeadXRot()
                );

                if (this.interactionTimer <= 0) {
                    this.takeItemAndClose();
                }
            }
        }

        // Stuck navigation calls stop, which also closes a container opened during this run.
        if (this.figure.getNavigation().isStuck()) this.stop();
    }

    @Override
    protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
        BlockEntity blockEntity = level.getBlockEntity(blockPos);
        if (blockEntity instanceof Container container) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack itemStack = container.getItem(i);
                if (!itemStack.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openContainer() {
        BlockState blockState = this.figure.level().getBlockState(this.blockPos);
        BlockEntity blockEntity = this.figure.level().getBlockEntity(this.blockPos);

        // Chests animate through block event 1 with the open count as parameter, 1 here for open;
        // barrels instead set their OPEN property with flag 3 so clients and neighbours are
        // updated. Pitch ranges from 0.9 to 1.0.
        if (blockEntity instanceof ChestBlockEntity) {
            this.figure.playSound(SoundEvents.CHEST_OPEN, 0.5F, this.figure.getRandom().nextFloat() * 0.1F + 0.9F);
            this.figure.level().blockEvent(this.blockPos, blockState.getBlock(), 1, 1);
        } else if (blockEntity instanceof BarrelBlockEntity) {
            this.figure.playSound(SoundEvents.BARREL_OPEN, 0.5F, this.figure.getRandom().nextFloat() * 0.1F + 0.9F);
            if (blockState.hasProperty(BlockStateProperties.OPEN)) {
                this.figure.level().setBlock(this.blockPos, blockState.setValue(BlockStateProperties.OPEN, true), 3);
            }
        }
    }

    /**
     * Sorts non-empty slots into three lists, each slot landing in the first that matches: the
     * pop's favourite item, then the playful item tag, then everything else. The first non-empty
     * list wins and one of its slots is chosen at random. Example: a stick in slot 0, the
     * favourite in slot 2 and a playful item in slot 5 always yields slot 2.
     */
    private void takeItemAndClose() {
        BlockEntity blockEntity = this.figure.level().getBlockEntity(this.blockPos);
        if (blockEntity instanceof Container container) {
            List<Integer> favouriteItems = new ArrayList<>();
            List<Integer> playfulItems = new ArrayList<>();
            List<Integer> containerItems = new ArrayList<>();

            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack itemStack = container.getItem(i);
                if (!itemStack.isEmpty()) {
                    if (itemStack.is(PopFavourHandler.getFavouriteItemItem(this.figure))) {
                        favouriteItems.add(i);
                    } else if (itemStack.is(VELTETIATags.Items.POP_PLAYFUL_ITEM_LIST)) {
                        playfulItems.add(i);
                    } else {
                        containerItems.add(i);
                    }
                }
            }

            if (!favouriteItems.isEmpty()) containerItems = favouriteItems;
            else if (!playfulItems.isEmpty()) containerItems = playfulItems;

            if (!containerItems.isEmpty()) {
                int randomSlot = containerItems.get(this.figure.getRandom().nextInt(containerItems.size()));
                ItemStack itemStack = container.getItem(randomSlot);
                // split(1) shrinks the container's stack by one and returns that single item;
                // setChanged marks the block entity as modified so the change is saved.
                ItemStack takenItem = itemStack.split(1);
                PopInventoryHandler.addInventoryItem(this.figure, takenItem);
                container.setChanged();
            }
        }

        // Runs even when the block entity is gone or empty, so every completed countdown ends with
        // hasInteracted set.
        this.closeContainer();
        this.hasInteracted = true;
        this.isInteracting = false;
    }

    /**
     * Mirrors openContainer: chest event parameter 0 closes the lid, and barrels get OPEN set to
     * false.
     */
    private void closeContainer() {
        BlockState blockState = this.figure.level().getBlockState(this.blockPos);
        BlockEntity blockEntity = this.figure.level().getBlockEntity(this.blockPos);

        if (blockEntity instanceof ChestBlockEntity) {
            this.figure.playSound(SoundEvents.CHEST_CLOSE, 0.5F, this.figure.getRandom().nextFloat() * 0.1F + 0.9F);
            this.figure.level().blockEvent(this.blockPos, blockState.getBlock(), 1, 0);
        } else if (blockEntity instanceof BarrelBlockEntity) {
            this.figure.playSound(SoundEvents.BARREL_CLOSE, 0.5F, this.figure.getRandom().nextFloat() * 0.1F + 0.9F);

            if (blockState.hasProperty(BlockStateProperties.OPEN)) {
                this.figure.level().setBlock(this.blockPos, blockState.setValue(BlockStateProperties.OPEN, false), 3);
            }
        }
    }

}
