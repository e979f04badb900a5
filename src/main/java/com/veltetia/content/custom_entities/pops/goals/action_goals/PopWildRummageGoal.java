package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopStateHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.NotNull;

/**
 * A wild Pop's interpretation of 'rummaging' where they simply open a container
 * and then throw a few of the items within the container out like they've been
 * creeping.
 */
public class PopWildRummageGoal extends MoveToBlockGoal {
    /**
     * The two flags form the per-run state. Both false means the Pop has not reached the container
     * yet. isInteracting means the container is open and items are being thrown. hasInteracted
     * means the rummage is finished, and canContinueToUse then ends the goal.
     */
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private boolean hasInteracted;
    private boolean isInteracting;
    private int throwTimer;
    private int throwsRemaining;

    /**
     * Constructor to initialize the goal with required parameters.
     *
     * @param figure        The Pop figure that will perform the rummaging.
     * @param speedModifier The speed modifier for movement.
     * @param searchRange   The range to search for rummageable blocks.
     */
    public PopWildRummageGoal(
            PopFigure figure,
            double speedModifier,
            int searchRange
    ) {
        // The last argument is MoveToBlockGoal's vertical search range, so containers up to 4
        // blocks above or below are considered.
        super(figure, speedModifier, searchRange, 4);
        this.figure = figure;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Throw snowball",
                null,
                List.of(),
                true,
                true,
                true,
                true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE,
                PopGoalHandler.DYNAMIC_COOLDOWN,
                0L
        );
    }

    /**
     * Checks if the goal can start.
     *
     * @return true if the goal can start, false otherwise.
     */
    @Override
    public boolean canUse() {
        // Check general goal requirements (global cooldowns, time, contexts)
        if (!this.goalRequirements.canRun()) {
            return false;
        }

        // A tired Pop never starts rummaging.
        if (PopStateHandler.isTired(this.figure)) {
            return false;
        }

        if (PopStateHandler.getState(this.figure) != PopFigure.STATE.WILD) {
            return false;
        }

        // Then check movement requirements (pathfinding, nearby targets)
        return super.canUse();
    }

    /**
     * Checks if the goal can continue to use.
     *
     * @return true if the goal can continue to use, false otherwise.
     */
    @Override
    public boolean canContinueToUse() {
        // Check general continuation requirements
        if (!this.goalRequirements.canContinueToRun()) {
            return false;
        }

        if (PopStateHandler.getState(this.figure) != PopFigure.STATE.WILD) {
            return false;
        }

        // Once hasInteracted is set in tick, the goal ends even though the container is still a
        // valid target.
        return super.canContinueToUse() && !this.hasInteracted;
    }

    /**
     * Starts the goal and sets up initial states.
     */
    @Override
    public void start() {
        // An unreachable container marks the run expired before navigation or time tracking
        // starts.
        if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
            this.goalRequirements.setRunTimeExpired();
            return;
        }

        super.start();

        // Start tracking goal execution
        this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);
        this.goalRequirements.start();

        // These are reset on every start, because hasInteracted from a previous run would
        // otherwise end this run at once.
        this.hasInteracted = false;
        this.isInteracting = false;
        // A timer of 0 here means nothing; the real first delay of 10 ticks is set on arrival.
        this.throwTimer = 0;
        // Randomly multiple times in [3-6]
        this.throwsRemaining = 3 + this.figure.getRandom().nextInt(4);
    }

    /**
     * Stops the goal and updates states.
     */
    @Override
    public void stop() {
        super.stop();

        // Stop tracking goal execution
        this.goalRequirements.stop(this.figure.level().getGameTime());

        // This closes the container only when the goal is interrupted mid-rummage. A finished
        // rummage already closed it in tick and set hasInteracted, so it is never closed twice.
        if (this.isInteracting && !this.hasInteracted) {
            this.closeContainer();
        }
    }

    /**
     * Determines the next start tick for the goal.
     *
     * @param mob The pathfinder mob.
     * @return The next start tick.
     */
    @Override
    protected int nextStartTick(@NotNull PathfinderMob mob) {
        // The superclass delay is discarded. Returning 1 makes MoveToBlockGoal search for a
        // container again after skipping a single canUse call.
        super.nextStartTick(mob);
        return 1;
    }

    /**
     * Main tick logic for the goal, handling movement and interaction.
     */
    @Override
    public void tick() {
        super.tick();

        // Update goal execution time tracking
        this.goalRequirements.tick();

        // Squared distance to the bottom centre of the block. Below 3 means within about 1.73
        // blocks, which lets the Pop open a container it can reach but not stand exactly beside.
        boolean closeEnough = this.figure.distanceToSqr(
                this.blockPos.getX() + 0.5D,
                this.blockPos.getY(),
                this.blockPos.getZ() + 0.5D
        ) < 3;

        if (closeEnough || this.isReachedTarget()) {
            // This branch runs only once per run; it opens the container and arms the first throw
            // delay.
            if (!this.isInteracting && !this.hasInteracted) {
                this.isInteracting = true;
                // Set the throw timer so that they'll throw after a brief delay
                this.throwTimer = 10;
                // Open the container
                this.openContainer();
            } else if (this.isInteracting && !this.hasInteracted) {
                // Look at the container
                this.figure.getLookControl().setLookAt(
                        this.blockPos.getX() + 0.5D,
                        this.blockPos.getY() + 0.5D,
                        this.blockPos.getZ() + 0.5D,
                        10.0F,
                        this.figure.getMaxHeadXRot()
                );

                // After arrival, the first throw happens after 10 ticks. Later throws wait 5 to 14
                // ticks.
                this.throwTimer--;

                if (this.throwTimer <= 0) {
                    // An empty container sets throwsRemaining to 0 while throwTimer stays at or
                    // below 0. The container is then closed on the very next tick.
                    if (this.throwsRemaining > 0) {
                        // Attempt to throw an item from the container
                        boolean threwSomething = this.throwRandomItemFromContainer();

                        if (threwSomething) {
                            // Successfully threw an item
                            this.throwsRemaining--;

                            // Set the delay for the next throw in [5-14] ticks
                            this.throwTimer = 5 + this.figure.getRandom().nextInt(10);
                        } else {
                            // No items to throw, end the action
                            this.throwsRemaining = 0;
                        }
                    } else {
                        // Finished throwing items
                        this.closeContainer();
                        // Closing before setting the flags means stop() sees hasInteracted and
                        // skips a second close.
                        this.hasInteracted = true;
                        this.isInteracting = false;
                    }
                }
            }
        }

        // Stuck detection
        if (this.figure.getNavigation().isStuck()) {
            // A stuck Pop gives up by expiring the run time.
            this.goalRequirements.setRunTimeExpired();
        }
    }

    /**
     * Validates if the targeted block is a rummageable container.
     *
     * @param level    The level reader.
     * @param blockPos The position of the block to check.
     * @return true if the block is valid for rummaging (has items), false
     *         otherwise.
     */
    @Override
    protected boolean isValidTarget(
            @NotNull LevelReader level,
            @NotNull BlockPos blockPos
    ) {
        BlockEntity blockEntity = level.getBlockEntity(blockPos);

        // Only block entities implementing Container qualify, and only if at least one slot holds
        // items. Empty containers are never chosen as targets.
        if (blockEntity instanceof Container container) {
            // This is any object implementing the Container interface, like
            // chests, barrels, etc.
            for (int i = 0; i < container.getContainerSize(); i++) {
                // Make sure it isn't empty
                if (!container.getItem(i).isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Opens the container if it's a supported block entity.
     */
    private void openContainer() {
        // The state is read before the block entity because both the chest event and the barrel
        // OPEN property need the block itself.
        BlockState state = this.figure.level().getBlockState(this.blockPos);
        BlockEntity blockEntity = this.figure.level().getBlockEntity(
                this.blockPos
        );

        // Only chests and barrels get sound and visuals. Other Container blocks are still rummaged
        // silently.
        if (blockEntity instanceof ChestBlockEntity) {
            // Play chest open sound
            this.figure.playSound(
                    SoundEvents.CHEST_OPEN,
                    0.5F,
                    this.figure.getRandom().nextFloat() * 0.1F + 0.9F
            );

            // Trigger chest open animation
            this.figure.level().blockEvent(
                    this.blockPos,
                    state.getBlock(),
                    1,
                    1
            );
        } else if (blockEntity instanceof BarrelBlockEntity) {
            // Play barrel open sound
            this.figure.playSound(
                    SoundEvents.BARREL_OPEN,
                    0.5F,
                    this.figure.getRandom().nextFloat() * 0.1F + 0.9F
            );

            // Set barrel open state
            if (state.hasProperty(BlockStateProperties.OPEN)) {
                // Flag 3 both notifies neighbours and sends the change to clients, so the barrel
                // visibly opens.
                this.figure.level().setBlock(
                        this.blockPos,
                        state.setValue(BlockStateProperties.OPEN, true),
                        3
                );
            }
        }
    }

    /**
     * Takes a random item from the container and throws it.
     *
     * @return true if an item was successfully thrown, false otherwise.
     */
    private boolean throwRandomItemFromContainer() {
        // The block entity is looked up again on every throw because the container may have been
        // broken or emptied since the last tick.
        BlockEntity blockEntity = this.figure.level().getBlockEntity(
                this.blockPos
        );

        if (blockEntity instanceof Container container) {
            // Check which slots aren't empty
            List<Integer> validSlots = new ArrayList<>();

            for (int i = 0; i < container.getContainerSize(); i++) {
                if (!container.getItem(i).isEmpty()) {
                    validSlots.add(i);
                }
            }

            // Returning false here makes tick stop throwing and close the container.
            if (validSlots.isEmpty()) {
                return false;
            }

            // Pick a random slot
            int randomSlot = validSlots.get(
                    this.figure.getRandom().nextInt(validSlots.size())
            );
            // Grab a stack from that slot
            ItemStack itemStack = container.getItem(randomSlot);
            // Split the stack into a single item
            ItemStack stolenItem = itemStack.split(1);

            // Update the container
            container.setChanged();

            // Make it look as if the Pop is picking up from the inventory
            this.figure.swing(InteractionHand.MAIN_HAND, true);
            // This plays the pickup sound at a high pitch of 1.5 as part of the grab animation.
            this.figure.playSound(SoundEvents.ITEM_PICKUP, 0.5F, 1.5F);

            // Throw the item.
            ItemEntity thrownItem = new ItemEntity(
                    this.figure.level(),
                    this.figure.getX(),
                    this.figure.getY() + 0.5D,
                    this.figure.getZ(),
                    stolenItem
            );

            // Basic "random" horizontal dispersion and upward arc
            double throwForceX =
                    (this.figure.getRandom().nextDouble() - 0.5D) * 0.5D;
            // Horizontal speed falls in the range -0.25 to 0.25 per axis, and upward speed falls
            // in the range 0.2 to 0.5. For example, random draws of 0.9, 0.5 and 0.1 give (0.2,
            // 0.35, -0.2).
            double throwForceY = 0.2D + this.figure.getRandom().nextDouble() * 0.3D;
            double throwForceZ =
                    (this.figure.getRandom().nextDouble() - 0.5D) * 0.5D;

            thrownItem.setDeltaMovement(throwForceX, throwForceY, throwForceZ);
            // The default pickup delay stops the thrown item from being collected on the tick it
            // spawns.
            thrownItem.setDefaultPickUpDelay();
            this.figure.level().addFreshEntity(thrownItem);

            return true;
        }

        // A target that no longer holds a Container counts as nothing to throw, which ends the
        // rummage.
        return false;
    }

    /**
     * Closes the container if it's a supported block entity.
     */
    private void closeContainer() {
        // This mirrors openContainer. Chest event data 0 drops the lid, and the barrel OPEN
        // property is cleared with the same update flags.
        BlockState state = this.figure.level().getBlockState(this.blockPos);
        BlockEntity blockEntity = this.figure.level().getBlockEntity(
                this.blockPos
        );

        if (blockEntity instanceof ChestBlockEntity) {
            // Play chest close sound
            this.figure.playSound(
                    SoundEvents.CHEST_CLOSE,
                    0.5F,
                    this.figure.getRandom().nextFloat() * 0.1F + 0.9F
            );

            // Trigger chest close animation
            this.figure.level().blockEvent(
                    this.blockPos,
                    state.getBlock(),
                    1,
                    0
            );
        } else if (blockEntity instanceof BarrelBlockEntity) {
            // Play barrel close sound
            this.figure.playSound(
                    SoundEvents.BARREL_CLOSE,
                    0.5F,
                    this.figure.getRandom().nextFloat() * 0.1F + 0.9F
            );

            // Set barrel open state
            if (state.hasProperty(BlockStateProperties.OPEN)) {
                this.figure.level().setBlock(
                        this.blockPos,
                        state.setValue(
                                BlockStateProperties.OPEN,
                                false
                        ),
                        3
                );
            }
        }
    }
}
