package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Follows a place signal stored on the figure. It walks near the remembered position, pauses, then
 * places one block from its inventory on a free neighbour of that position.
 */
public class PopCopyPlaceBlockGoal extends Goal {
    private final PopFigure figure;
    private final PopGoalHandler.GoalRequirements goalRequirements;
    private final double speedModifier;
    private final double ownerRange;

    // Owner tracking
    private Player owner;
    /**
     * The slot the equipped stack was found in. A successful placement takes one item from this
     * slot, not from the held copy.
     */
    private int inventorySlot;

    // Placement state
    private int pathUpdateTimer;
    /**
     * Consecutive ticks the navigation reported done while still out of range.
     */
    private int giveUpTimer;
    private int thinkingTimer;
    /**
     * Keeps the pause timer from restarting on every tick spent in range. Leaving range clears it,
     * so the next arrival starts a fresh pause.
     */
    private boolean isThinking;

    public PopCopyPlaceBlockGoal(PopFigure figure, PopFigure.TEMPERAMENT requiredTemperament, List<PopFigure.MOOD> moodList,
                                 double speedModifier, double ownerRange) {
        this.figure = figure;
        this.speedModifier = speedModifier;
        this.ownerRange = ownerRange;

        this.goalRequirements = new PopGoalHandler.GoalRequirements(
                this.figure,
                this.getClass().getSimpleName(),
                "action",
                "Help place blocks",
                requiredTemperament,
                moodList,
                true, true, true, true,
                20,
                PopGoalHandler.DYNAMIC_CHANCE, PopGoalHandler.DYNAMIC_COOLDOWN,
                0L
        );

        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Use the GoalRequirements helper for all requirement checks
        if (!goalRequirements.canRun()) return false;

        // Check if owner is valid
        if (!isOwnerValid()) return false;

        // Check if we have a valid place target
        if (figure.targetPlaceBlock == null || figure.targetPlaceBlockPos == null) return false;

        // Check if the signal is still fresh (less than 10 seconds old)
        if (figure.level().getGameTime() - figure.targetPlaceBlockTime > 200) {
            // A stale signal is wiped so it is not checked again. 200 ticks is 10 seconds.
            clearTarget();
            return false;
        }

        // Check if we have the block in inventory - this is a hard requirement
        return findBlockInInventory(figure.targetPlaceBlock);
    }

    @Override
    public boolean canContinueToUse() {
        // Use the GoalRequirements helper for continuation checks
        if (!goalRequirements.canContinueToRun()) return false;

        // Check if owner is still valid
        if (!isOwnerValid()) return false;

        // Check if we still have a target
        if (figure.targetPlaceBlock == null || figure.targetPlaceBlockPos == null) return false;

        // Check if we're still holding the block we need to place - this is a hard requirement
        return isHoldingBlock();
    }

    @Override
    public void start() {
        goalRequirements.updateMaxRunTime(figure.actionGoalMaxTime);
        goalRequirements.start();

        this.pathUpdateTimer = 0;
        this.giveUpTimer = 0;
        this.isThinking = false;

        // Equip the block
        equipBlock();

        // Notify action handler
        PopActionHandler.startCopying(figure);

        super.start();
    }

    @Override
    public void stop() {
        goalRequirements.stop(figure.level().getGameTime());

        // Stop navigation
        figure.getNavigation().stop();
        this.isThinking = false;

        // Notify action handler
        PopActionHandler.stopCopying(figure);

        super.stop();
    }

    @Override
    public void tick() {
        goalRequirements.tick();

        // The target may be cleared between the continuation check and this tick. With nothing to
        // aim at, the tick does nothing.
        if (figure.targetPlaceBlockPos == null) return;

        // --- MOVEMENT AND PATHFINDING ---
        double distanceToTarget = figure.distanceToSqr(
                figure.targetPlaceBlockPos.getX() + 0.5,
                figure.targetPlaceBlockPos.getY(),
                figure.targetPlaceBlockPos.getZ() + 0.5
        );

        // Make the entity look at its target position
        figure.getLookControl().setLookAt(
                figure.targetPlaceBlockPos.getX() + 0.5,
                figure.targetPlaceBlockPos.getY() + 0.5,
                figure.targetPlaceBlockPos.getZ() + 0.5,
                30.0F, 30.0F
        );

        // Clamped at 0 so the counter cannot keep running negative while the figure stands in
        // range.
        pathUpdateTimer = Math.max(pathUpdateTimer - 1, 0);

        // If entity is far away, continue moving towards the target
        if (distanceToTarget > 6.0) {
            isThinking = false; // Reset thinking flag

            if (pathUpdateTimer <= 0) {
                figure.getNavigation().moveTo(
                        figure.targetPlaceBlockPos.getX(),
                        figure.targetPlaceBlockPos.getY(),
                        figure.targetPlaceBlockPos.getZ(),
                        speedModifier
                );
                // Re-pathing only every 10 ticks avoids recomputing the route on every tick.
                pathUpdateTimer = 10; // Update path every 0.5s
            }

            // Give up if stuck for too long
            if (figure.getNavigation().isDone()) {
                giveUpTimer++;
                // More than 40 ticks, about 2 seconds, of finished navigation without arriving
                // counts as unreachable and drops the signal.
                if (giveUpTimer > 40) {
                    clearTarget();
                }
            } else {
                giveUpTimer = 0;
            }
        } else {
            // --- DISTANCE REACHED, NOW "THINKING" AND PLACING ---

            // Stop movement immediately.
            figure.getNavigation().stop();

            // If we just got here, start the thinking timer.
            if (!isThinking) {
                isThinking = true;
                // nextInt(20) yields 0 to 19, so the pause lasts 1 to 2 seconds.
                thinkingTimer = 20 + figure.getRandom().nextInt(20); // 20-39 ticks
            }

            thinkingTimer--;

            // Once thinking is finished, place the block.
            if (thinkingTimer <= 0) {
                // Find the best spot to place the block.
                BlockPos finalPlacePos = findAdjacentPlacementSpot(figure.targetPlaceBlockPos);

                // If no neighbour qualifies, nothing is placed. The signal is still cleared below,
                // so each signal gets exactly one attempt.
                if (finalPlacePos != null) {
                    // Look at the final placement spot for the placing animation
                    figure.getLookControl().setLookAt(
                            finalPlacePos.getX() + 0.5,
                            finalPlacePos.getY() + 0.5,
                            finalPlacePos.getZ() + 0.5,
                            30.0F, 30.0F
                    );

                    // Trigger the Figure's built-in placing animation.
                    figure.swing(InteractionHand.MAIN_HAND, true);

                    // --- PLACE THE ACTUAL BLOCK ---
                    BlockState stateToPlace = figure.targetPlaceBlock.defaultBlockState();

                    // Flag 3 both notifies neighbours and sends the change to clients. The item is
                    // used up only when the world accepted the block.
                    if (figure.level().setBlock(finalPlacePos, stateToPlace, 3)) { // Use flag 3 for proper block update
                        // If placement was successful, play sound and remove item.
                        figure.level().playSound(null, finalPlacePos, stateToPlace.getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
                        figure.inventory.removeItem(this.inventorySlot, 1);
                    }
                }

                // IMPORTANT: Clear the target immediately after the action to prevent repetition.
                clearTarget();
            }
        }
    }

    private boolean isOwnerValid() {
        UUID targetUUID = figure.getOwnerUUID();
        if (targetUUID == null) return false;

        this.owner = figure.level().getPlayerByUUID(targetUUID);
        if (owner == null || !owner.isAlive() || owner.isSpectator()) return false;

        double checkRangeSqr = ownerRange * ownerRange;

        return figure.distanceToSqr(owner) <= checkRangeSqr;
    }

    private void clearTarget() {
        figure.targetPlaceBlock = null;
        figure.targetPlaceBlockPos = null;
    }

    /**
     * Neighbours are tried in array order. A spot qualifies if it is replaceable, the block under
     * it has a full top face, and no entity overlaps its cube. Returns null if none qualifies.
     */
    private BlockPos findAdjacentPlacementSpot(BlockPos centerPos) {
        // Prioritize placing above, then on the sides, then below.
        BlockPos[] adjacentPositions = {
                centerPos.above(),
                centerPos.north(),
                centerPos.south(),
                centerPos.east(),
                centerPos.west(),
                centerPos.below()
        };

        for (BlockPos checkPos : adjacentPositions) {
            // Ensure the spot is air or another replaceable block (like tall grass).
            // Also require a full face below and no entities in the way.
            if (figure.level().getBlockState(checkPos).canBeReplaced() &&
                    Block.isFaceFull(figure.level().getBlockState(checkPos.below()).getCollisionShape(figure.level(), checkPos.below()), Direction.UP) &&
                    figure.level().getEntities(null, new AABB(checkPos)).isEmpty()) {
                return checkPos;
            }
        }
        return null;
    }

    private boolean findBlockInInventory(Block targetBlockType) {
        for (int i = 0; i < figure.inventory.getContainerSize(); i++) {
            ItemStack stack = figure.inventory.getItem(i);
            // Only the block type is compared, so any stack whose item places that block counts.
            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() == targetBlockType)  {
                return true;
            }
        }
        return false;
    }

    private void equipBlock() {
        for (int i = 0; i < figure.inventory.getContainerSize(); i++) {
            ItemStack stack = figure.inventory.getItem(i);
            if (!stack.isEmpty() && stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() == figure.targetPlaceBlock) {
                // The hand gets a copy. The inventory stack is reduced later through the saved
                // slot.
                figure.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
                this.inventorySlot = i; // Save the slot we found it in.
                break;
            }
        }
    }

    /**
     * Continuation depends on the held item only, not on how many remain in the inventory.
     */
    private boolean isHoldingBlock() {
        ItemStack mainHand = figure.getMainHandItem();
        return !mainHand.isEmpty() && mainHand.getItem() instanceof BlockItem blockItem &&
                blockItem.getBlock() == figure.targetPlaceBlock;
    }
}
