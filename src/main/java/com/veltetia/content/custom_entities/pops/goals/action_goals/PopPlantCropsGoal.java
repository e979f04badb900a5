/*
 * Walks the figure to a block in the farmland tag whose space above is empty, and plants a seed
 * there. canUse checks the shared goal requirements, then the inventory for a plantable item, then
 * the vanilla block search. start checks for a path, sets the run-time limit and puts a seed in
 * the main hand. Each tick keeps the seed in hand and steers toward the block; once close, a
 * 30-tick bend-over countdown runs before plantCrop places the seed's block above the farmland.
 * equipItem must run before plantCrop, because it records the slot and seed copy that planting
 * reads.
 */
package com.veltetia.content.custom_entities.pops.goals.action_goals;

import com.veltetia.VELTETIAMod;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.handlers.PopActionHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopGoalHandler;
import com.veltetia.content.custom_entities.pops.handlers.PopInventoryHandler;
import com.veltetia.registry.VELTETIATags;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Goal: POP will find an unplanted surface of Farmland and plant a seed from their inventory.
 */
public class PopPlantCropsGoal extends MoveToBlockGoal {

  private final PopFigure figure;
  private final PopGoalHandler.GoalRequirements goalRequirements;
  /**
   * True once the figure is close to the block and the bend-over countdown has begun; start resets
   * it to false.
   */
  private boolean isInteracting;
  /**
   * Ticks left in the bend-over countdown; it only counts down while isInteracting is true.
   */
  private int interactionTimer;
  /**
   * Inventory index chosen by equipItem; plantCrop empties this slot after placing the block.
   */
  private int inventorySlotWithSeed;
  /**
   * Copy of the seed taken by equipItem, null until the first equip; it picks the block to place
   * and is compared with the held item each tick.
   */
  private ItemStack seedStack;

  public PopPlantCropsGoal(
      PopFigure figure,
      List<PopFigure.MOOD> requiredMoods,
      double speedModifier,
      int searchRange
  ) {
    // The last argument is MoveToBlockGoal's vertical search range of 4, scanned for blocks that
    // isValidTarget accepts.
    super(figure, speedModifier, searchRange, 4);
    this.figure = figure;

    // Shared gating for this action goal (required moods, dynamic chance and cooldown, run time),
    // asked before starting, while running and each tick.
    this.goalRequirements = new PopGoalHandler.GoalRequirements(
        this.figure,
        this.getClass().getSimpleName(),
        "action",
        "Plant Crops",
        null,
        requiredMoods,
        true,
        true,
        true,
        true,
        20,
        PopGoalHandler.DYNAMIC_CHANCE,
        PopGoalHandler.DYNAMIC_COOLDOWN,
        0L
    );
    this.setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK));
  }

  @Override
  public boolean canUse() {
    if (!this.goalRequirements.canRun()) {
      return false;
    }
    if (!PopInventoryHandler.hasPlantableItem(this.figure)) {
      VELTETIAMod.LOGGER.info(this.getClass().getSimpleName() + "Failed on has item");
      return false;
    }
    // The vanilla check runs last, so the block search only happens once the requirements and the
    // inventory already allow planting.
    if (!super.canUse()) {
      VELTETIAMod.LOGGER.info(this.getClass().getSimpleName() + "Failed on Vanilla");
      return false;
    }
    return true;
  }

  @Override
  public boolean canContinueToUse() {
    if (!this.goalRequirements.canContinueToRun()) {
      return false;
    }
    if (!PopInventoryHandler.hasPlantableItem(this.figure)) {
      return false;
    }
    return super.canContinueToUse();
  }

  @Override
  public void start() {
    // Without a path to the found block, the run time is marked expired and the return skips
    // super.start(), so no move order is given and no seed is equipped.
    if (!PopActionHandler.canPathToBlock(this.figure, this.blockPos)) {
      this.goalRequirements.setRunTimeExpired();
      return;
    }
    this.goalRequirements.updateMaxRunTime(this.figure.actionGoalMaxTime);

    super.start();
    this.goalRequirements.start();
    this.isInteracting = false;
    this.interactionTimer = 0;

    // Puts a seed in the hand at the start, so the figure carries it while walking and plantCrop
    // has a remembered slot to use.
    equipItem();
  }

  @Override
  public void stop() {
    super.stop();
    this.goalRequirements.stop(this.figure.level().getGameTime());
    PopActionHandler.stopGathering(this.figure);
  }

  @Override
  protected int nextStartTick(@NotNull PathfinderMob mob) {
    // In vanilla canUse the returned value is the wait before the next block search; returning 1
    // makes the search run on alternate checks instead of after a random delay.
    super.nextStartTick(mob);
    return 1;
  }

  @Override
  public void tick() {
    this.goalRequirements.tick();
    super.tick();
    // Re-equips when the hand is empty or holds a different item than the remembered seed, for
    // example after something else replaced the held stack.
    if (!this.isHoldingItem()) {
      this.equipItem();
    }
    // Squared distance to the block's centre at its base height. A figure standing on the block's
    // centre is less than one block above this point, so the test below passes there.
    double distToDestSqr = this.figure.distanceToSqr(
        this.blockPos.getX() + 0.5,
        this.blockPos.getY(),
        this.blockPos.getZ() + 0.5
    );
    boolean closeEnough = distToDestSqr < 1.0;

    // When navigation has finished but the figure is still not close, the move control is pointed
    // straight at the block centre.
    if (!this.figure.getNavigation().isInProgress() && !closeEnough) {
      this.figure.getMoveControl().setWantedPosition(
          this.blockPos.getX() + 0.5,
          this.blockPos.getY() - 0.5,
          this.blockPos.getZ() + 0.5,
          this.speedModifier
      );
    }

    if (closeEnough) {
      // Look at the space just above the farmland block
      this.figure.getLookControl().setLookAt(
          this.blockPos.getX() + 0.5,
          this.blockPos.getY() + 1.0,
          this.blockPos.getZ() + 0.5,
          10.0F,
          this.figure.getMaxHeadXRot()
      );

      // The first close tick starts the countdown and animation; each later close tick takes one
      // off it.
      if (!this.isInteracting) {
        // Start "Bending Over"
        this.isInteracting = true;
        this.interactionTimer = 30; // 1.5 seconds
        PopActionHandler.startGathering(this.figure); // Use gathering anim for bending

      } else {
        this.interactionTimer--;
        // When the countdown runs out, one planting attempt is made and the run ends whether or
        // not plantCrop placed anything.
        if (this.interactionTimer <= 0) {

          // DO THE ACTION: Place the block
          plantCrop();

          // Done! Exit.
          this.goalRequirements.setRunTimeExpired();
          stop();
        }
      }
    }
    // Stuck Check
    if (this.figure.getNavigation().isStuck()) {
      // A stuck navigation ends the run through the requirements instead of waiting out the
      // run-time limit.
      this.goalRequirements.setRunTimeExpired();
    }
  }

  // --- LOGIC HELPERS ---

  private void plantCrop() {
    // 1. Get the Seed (remembered by equipItem())
    if (this.seedStack == null || this.seedStack.isEmpty()) {
      // Nothing to plant if equipItem never found a seed.
      return;
    }

    // 2. Determine what block this item creates
    Item seedItem = this.seedStack.getItem();
    // Only block items give a plant state; any other item in the plantable tag leaves this null
    // and nothing is placed.
    BlockState plantState = null;
    BlockPos targetPos = this.blockPos.above();

    if (seedItem instanceof BlockItem blockItem) {
      plantState = blockItem.getBlock().defaultBlockState();
    }
    // The space above must still be empty at planting time, since it may have been filled while
    // the figure walked over.
    if (plantState != null && this.figure.level().isEmptyBlock(targetPos)) {

      // 3. Check Biology (Does it survive here?)
      if (plantState.canSurvive(this.figure.level(), targetPos)) {

        // 4. PLACE THE BLOCK
        this.figure.level().setBlock(targetPos, plantState, 3);

        // 5. Consume from Inventory
        PopInventoryHandler.setInventorySlot(this.figure, ItemStack.EMPTY, this.inventorySlotWithSeed);
        // The remembered inventory slot is emptied and the hand cleared, so the held copy does not
        // outlive the inventory stack.
        PopInventoryHandler.clearItemInHand(this.figure);

        // 6. Event / Sound
        this.figure.playSound(SoundEvents.CROP_PLANTED, 1.0F, 1.0F);
      }
    }
  }

  @Override
  protected boolean isValidTarget(@NotNull LevelReader level, @NotNull BlockPos blockPos) {
    // A target must be tagged farmland with an empty block above, so blocks that already carry a
    // plant are skipped.
    return level.getBlockState(blockPos).is(VELTETIATags.Blocks.POP_FARMLAND) && level.isEmptyBlock(blockPos.above());
  }

  private void equipItem() {
    // Find seed in inventory and put it in hand
    for (int i = 0; i < PopInventoryHandler.getInventory(this.figure).getContainerSize(); i++) {
      ItemStack stack = PopInventoryHandler.getInventorySlot(this.figure, i);
      if (!stack.isEmpty() && stack.is(VELTETIATags.Items.POP_PLANTABLE)) {
        this.inventorySlotWithSeed = i;
        this.seedStack = stack.copy();
        this.figure.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
        return;
      }
    }
  }

  private boolean isHoldingItem() {
    ItemStack mainHand = this.figure.getMainHandItem();
    // With no seed remembered yet, this tries to equip one and still reports false, so tick calls
    // equipItem once more this tick.
    if (this.seedStack == null) {
      this.equipItem();
      // return false to show the Pop still needs to hold the item.
      return false;
    }
    // Ensuring the Pop is still holding the plantable item it started with.
    return !mainHand.isEmpty()
           && mainHand.is(VELTETIATags.Items.POP_PLANTABLE)
           // same item with the same components
           && ItemStack.isSameItemSameComponents(mainHand, this.seedStack);
  }
}
