package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_blocks.pop_box.PopBlockEntity;
import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.content.custom_entities.pops.PopFigure.SOCIAL_ACTION;
import com.veltetia.content.custom_entities.pops.handlers.PopInteractionHandler.INTERACTION_STATS;
import com.veltetia.registry.VELTETIAEntities;
import com.veltetia.registry.VELTETIAItems;
import com.veltetia.registry.VELTETIASounds;
import com.veltetia.registry.VELTETIATags;
import com.simibubi.create.AllSoundEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

// This is a helper class for the PopFigure class
// It contains methods for various interactions and actions related to the pops

public class PopActionHandler {

	/**
	 * Set all state booleans to false when starting a new action
	 * 
	 * @param pop - PopFigure instance
	 */
	public static void stopAllStates(PopFigure pop) {

		// Clears each action flag that is set. Incapacitated, the wired state, mood and counters
		// are untouched. The extra work of the stop methods, such as dismounting or clearing the
		// social target, does not run.
		if (PopStateHandler.isInanimate(pop)) {
			PopStateHandler.setIsInanimate(pop, false);
		}
		if (PopStateHandler.isSleeping(pop)) {
			PopStateHandler.setSleeping(pop, false);
		}
		if (PopStateHandler.isPassedOut(pop)) {
			PopStateHandler.setPassedOut(pop, false);
		}
		if (PopStateHandler.isSitting(pop)) {
			PopStateHandler.setIsSitting(pop, false);
		}
		if (PopStateHandler.isForcedSitting(pop)) {
			PopStateHandler.setIsForcedSitting(pop, false);
		}
		if (PopStateHandler.isSwimming(pop)) {
			PopStateHandler.setIsSwimming(pop, false);
		}
		if (PopStateHandler.isEating(pop)) {
			PopStateHandler.setIsEating(pop, false);
		}
		if (PopStateHandler.isVomiting(pop)) {
			PopStateHandler.setIsVomiting(pop, false);
		}
		if (PopStateHandler.isCrying(pop)) {
			PopStateHandler.setIsCrying(pop, false);
		}
		if (PopStateHandler.isTantrum(pop)) {
			PopStateHandler.setIsTantrum(pop, false);
		}
		if (PopStateHandler.wantsUppies(pop)) {
			PopStateHandler.setWantsUppies(pop, false);
		}
		if (PopStateHandler.isHurt(pop)) {
			PopStateHandler.setIsHurt(pop, false);
		}
		if (PopStateHandler.isOfferingGift(pop)) {
			// Clears only the flag. intendedGiftTarget is left as it is, unlike in
			// stopOfferingGift.
			PopStateHandler.setIsOfferingGift(pop, false);
		}
		if (PopStateHandler.isAttacking(pop)) {
			PopStateHandler.setIsAttacking(pop, false);
		}
		if (PopStateHandler.isFleeing(pop)) {
			PopStateHandler.setIsFleeing(pop, false);
		}
		if (PopStateHandler.isGreeting(pop)) {
			PopStateHandler.setIsGreeting(pop, false);
		}
		if (PopStateHandler.isStaring(pop)) {
			PopStateHandler.setIsStaring(pop, false);
		}
		if (PopStateHandler.isGathering(pop)) {
			PopStateHandler.setIsGathering(pop, false);
		}
		if (PopStateHandler.isDancing(pop)) {
			PopStateHandler.setIsDancing(pop, false);
		}
		if (PopStateHandler.isCarried(pop)) {
			PopStateHandler.setIsCarried(pop, false);
		}
		if (PopStateHandler.isCopying(pop)) {
			PopStateHandler.setIsCopying(pop, false);
		}

	}

	// Release a new Pop from the Pop Box
	public static void release(Player player, BlockPos pos, BlockState state, BlockEntity blockEntity,
			PopFigure.PopVariant variant) {

		// Created on both sides. Only the server adds it to the world. On the client it serves
		// just as the source of the release sound.
		PopFigure popFigure = VELTETIAEntities.POP_FIGURE.get().create(player.level());

		if (popFigure != null) {
			// Set facing direction
			Direction direction = state.getValue(HorizontalDirectionalBlock.FACING);
			// Body yaw matches the box's FACING, using yaw 0 = south, 90 = west, 180 = north and
			// 270 = east.
			if (direction == Direction.NORTH) {
				popFigure.setYBodyRot(180);
			} else if (direction == Direction.SOUTH) {
				popFigure.setYBodyRot(0);
			} else if (direction == Direction.EAST) {
				popFigure.setYBodyRot(270);
			} else if (direction == Direction.WEST) {
				popFigure.setYBodyRot(90);
			}

			// Run on server side
			if (!player.level().isClientSide() && player.level() instanceof ServerLevel) {
				// Move it to the same location as the Pop Box and set its variant
				popFigure.moveTo(pos.getX() + 0.5F, pos.getY(), pos.getZ() + 0.5F);
				popFigure.setVariant(variant);

				// Load data if item is a saved Pop
				if (blockEntity instanceof PopBlockEntity popBlockEntity) {
					CompoundTag savedData = popBlockEntity.getPopData();
					if (!savedData.isEmpty()) {
						// Runs after setVariant, so a variant set by loadData wins.
						PopDataHandler.loadData(popFigure, savedData);
					}
					if (popBlockEntity.hasCustomName()) {
						popFigure.setCustomName(popBlockEntity.getCustomName());
					}
				}

				// Set owner UUID only if not a Fake Player
				if (!(player instanceof FakePlayer)) {
					// Fake players never become the owner here.
					popFigure.setOwnerData(player.getUUID(), player.getName().getString());
				}

				popFigure.setHomePosition(pos);

				// Add the releaser's UUID to memory
				PopInteractionHandler.setPlayerLastSeenTick(popFigure, player.getUUID(), player.level().getGameTime());
				PopInteractionHandler.setPlayerLastInteractionTick(popFigure, player.getUUID(),
						player.level().getGameTime());

				// Added last so the entity enters the world with its variant, data, owner, home
				// and memory already set.
				player.level().addFreshEntity(popFigure);

				// Run on client side
			} else {
				// Play sounds
				popFigure.playPopSound(VELTETIASounds.POP_RELEASE_SFX, player, pos);
				player.level().playSound(player, pos, AllSoundEvents.CARDBOARD_SWORD.getMainEvent(),
						SoundSource.PLAYERS);
			}
		}
	}

	public static ItemStack capture(PopFigure pop) {

		// Determine item based on variant
		BlockItem item;
		switch (pop.getVariant()) {
		case BEARDY:
			item = VELTETIAItems.BEARDY_POP_ITEM.get();
			break;
		case BLOCK:
			item = VELTETIAItems.BLOCK_POP_ITEM.get();
			break;
		case CHOSEN:
			item = VELTETIAItems.CHOSEN_POP_ITEM.get();
			break;
		case DAVE:
			item = VELTETIAItems.DAVE_POP_ITEM.get();
			break;
		case DEO:
			item = VELTETIAItems.DEO_POP_ITEM.get();
			break;
		case EGGS:
			item = VELTETIAItems.EGGS_POP_ITEM.get();
			break;
		case FOXY:
			item = VELTETIAItems.FOXY_POP_ITEM.get();
			break;
		case FROG:
			item = VELTETIAItems.FROG_POP_ITEM.get();
			break;
		case KEV:
			item = VELTETIAItems.KEV_POP_ITEM.get();
			break;
		case LEXY:
			item = VELTETIAItems.LEXY_POP_ITEM.get();
			break;
		case ROFO:
			item = VELTETIAItems.ROFO_POP_ITEM.get();
			break;
		case SILENT:
			item = VELTETIAItems.SILENT_POP_ITEM.get();
			break;
		case STAM:
			item = VELTETIAItems.STAM_POP_ITEM.get();
			break;
		case THRO:
			item = VELTETIAItems.THRO_POP_ITEM.get();
			break;
		case VEE:
			item = VELTETIAItems.VEE_POP_ITEM.get();
			break;
		// Any variant not listed above, AZU included, maps to the AZU item.
		default:
			item = VELTETIAItems.AZU_POP_ITEM.get();
			break;
		}

		// Save to item
		ItemStack result = new ItemStack(item);
		CompoundTag entityData = new CompoundTag();
		// Saved before discard, so the stack carries the Pop's state for release to load back.
		PopDataHandler.saveData(pop, entityData);
		result.set(DataComponents.CUSTOM_DATA, CustomData.of(entityData));

		// Preserve custom name
		if (pop.hasCustomName()) {
			result.set(DataComponents.CUSTOM_NAME, pop.getCustomName());
		}

		// Play particles and sound
		pop.playPopSound(VELTETIASounds.POP_CAPTURE_SFX, null, null);
		pop.playParticles(ParticleTypes.CRIT, 5, 0.0D, true);

		// Discarded last, because the sound and particles above still use its position.
		pop.discard();

		return result;
	}

	/**
	 * Revive the Pop Figure
	 * 
	 * @param pop - PopFigure instance
	 */
	public static void revive(PopFigure pop) {

		// Undoes die: hunger and energy back to 5, full health, AI on, action and goal Idle.
		PopStateHandler.setIsIncapacitated(pop, false);

		PopStateHandler.setEnergyLevel(pop, 5);
		PopStateHandler.setHungerLevel(pop, 5);
		PopStateHandler.setSleeping(pop, false);
		PopStateHandler.setPassedOut(pop, false);

		// Reset health and AI
		pop.setHealth(pop.getMaxHealth());
		pop.setNoAi(false);

		// Reset current action and goal
		PopGoalHandler.setCurrentAction(pop, "Idle");
		PopGoalHandler.setCurrentGoal(pop, "Idle");

		pop.playPopSound(VELTETIASounds.POP_REVIVE_SFX, null, null);
		pop.playParticles(ParticleTypes.GLOW, 30, 0.0D, true);
	}

	/**
	 * Kill the Pop Figure
	 * 
	 * @param pop    - PopFigure instance
	 * @param source - DamageSource that killed the Pop Figure
	 */
	public static void die(PopFigure pop, DamageSource source) {

		// Set health and state
		pop.setHealth(0.4F);
		// Health stays above zero so the entity is not removed. Incapacitated with AI off stands
		// in for death until revive.
		PopStateHandler.setIsIncapacitated(pop, true);

		PopInventoryHandler.dropAllItems(pop);

		// Stop moving
		pop.getNavigation().stop();

		// Set action and goal
		PopGoalHandler.setCurrentAction(pop, "Needs Revival");
		PopGoalHandler.setCurrentGoal(pop, "Incapacitated");

		// Clears every action flag. The incapacitated flag set above is not among them.
		stopAllStates(pop);
		// AI goes off after the reset so no goal restarts.
		pop.setNoAi(true);

		// Set favour for the attacker
		if (source != null) {
			if (source.getEntity() instanceof Player player) {
				PopInteractionHandler.setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());
				PopInteractionHandler.setPlayerLastSeenTick(pop, player.getUUID(), pop.level().getGameTime());
				// A kill costs 25 player favour or 10 Pop favour, against 10 and 2 for an ordinary
				// hit.
				PopFavourHandler.decreasePlayerFavour(pop, player.getUUID(), 25);
				PopFavourHandler.updateKnownPlayerName(pop, player.getUUID(), player.getName().getString());
			}
			if (source.getEntity() instanceof PopFigure attackerPop) {
				PopFavourHandler.decreasePopFavour(pop, attackerPop.getUUID(), 10);
				PopFavourHandler.updateKnownPopName(pop, attackerPop.getUUID(), attackerPop.getName().getString());
			}
		}

		// Add to Pop's Ledger
		PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.DIED);

		pop.playPopSound(VELTETIASounds.POP_DEATH, null, null);
		pop.playParticles(ParticleTypes.CRIT, 12, 1.0D, true);
	}

	/**
	 * Manage data for player/pop Pop is hurt by/with
	 * 
	 * @param pop    - PopFigure instance
	 * @param source - DamageSource that hurt the Pop Figure
	 */
	public static boolean hurt(PopFigure pop, DamageSource source, boolean wasHurt) {

		// Check if the damage source is a projectile
		boolean isProjectile = source.getDirectEntity() instanceof Projectile;

		// Proceed if the Pop was hurt or if source is a projectile
		if (wasHurt || isProjectile) {

			// Set favour/tracking data
			if (source.getEntity() instanceof Player player) {
				PopInteractionHandler.setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());
				PopInteractionHandler.setPlayerLastSeenTick(pop, player.getUUID(), pop.level().getGameTime());
				PopFavourHandler.decreasePlayerFavour(pop, player.getUUID(), 10);
				PopFavourHandler.updateKnownPlayerName(pop, player.getUUID(), player.getName().getString());
			}
			if (source.getEntity() instanceof PopFigure attackerPop) {
				PopFavourHandler.decreasePopFavour(pop, attackerPop.getUUID(), 2);
				PopFavourHandler.updateKnownPopName(pop, attackerPop.getUUID(), attackerPop.getName().getString());
			}

			PopStateHandler.setIsHurt(pop, true);
			PopStateHandler.setLastHurtTime(pop, pop.level().getGameTime());
			PopStateHandler.setMood(pop, PopFigure.MOOD.FRUSTRATED);

			// Add to Pop's Ledger
			PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.GOT_HURT);

			// The held item drops on every counted hit.
			PopInventoryHandler.dropMainHandItem(pop);
			PopBrainHandler.evaluateStateAndMood(pop);

			// Random chance to lose a limb
			if (pop.getRandom().nextInt(100) < pop.loseLimbWhenHurtChance) {
				// nextInt(100) gives 0 to 99, so loseLimbWhenHurtChance is a percentage: 0 never,
				// 100 or more always.
				loseRandomLimb(pop);
			}

			pop.playPopSound(VELTETIASounds.POP_HURT, null, null);

			// Projectile hits count here even when wasHurt is false, and the method then reports
			// true.
			return true;
		}

		return wasHurt;
	}

	// Randomly lose a limb
	public static void loseRandomLimb(PopFigure pop) {

		// One character per limb, 'N' intact and 'Y' missing. repairLimb reads indexes 0 and 1 as
		// arms and 2 and 3 as legs. With "NYNN", index 0, 2 or 3 can be lost, and losing 2 gives
		// "NYYN".
		String currentLimbs = PopStateHandler.getMissingLimbs(pop);

		// Nothing happens once every limb is missing.
		if (currentLimbs.contains("N")) {
			List<Integer> intactLimbs = new ArrayList<>();

			for (int i = 0; i < currentLimbs.length(); i++) {
				if (currentLimbs.charAt(i) == 'N') {
					intactLimbs.add(i);
				}
			}

			if (!intactLimbs.isEmpty()) {
				int limbToLose = intactLimbs.get(pop.getRandom().nextInt(intactLimbs.size()));

				StringBuilder newLimbs = new StringBuilder(currentLimbs);
				newLimbs.setCharAt(limbToLose, 'Y');

				PopStateHandler.setMissingLimbs(pop, newLimbs.toString());
				// Losing any limb clears the hand.
				PopInventoryHandler.clearItemInHand(pop);

				pop.playPopSound(VELTETIASounds.POP_BREAK_SFX, null, null);
				pop.playParticles(ParticleTypes.CRIT, 3, 1.0D, true);
			}
		}
	}

	// Repair one missing limb of the given type
	public static boolean repairLimb(PopFigure pop, String type) {

		// Do nothing if the Pop doesn't have any missing limbs
		StringBuilder currentLimbs = new StringBuilder(PopStateHandler.getMissingLimbs(pop));
		// Returns false when nothing is missing, before the string is indexed. "arm" and "leg"
		// then expect at least four characters.
		if (!currentLimbs.toString().contains("Y")) {
			return false;
		}

		StringBuilder newLimbs = new StringBuilder(PopStateHandler.getMissingLimbs(pop));

		// Repair arms
		if (type.equals("arm")) {

			// Repair the second arm first, then the first
			if (currentLimbs.charAt(1) == 'Y') {
				// "YYNN" becomes "YNNN", and a second call gives "NNNN".
				newLimbs.setCharAt(1, 'N');

			} else if (currentLimbs.charAt(0) == 'Y') {
				newLimbs.setCharAt(0, 'N');
			}

			// Repair legs
		} else if (type.equals("leg")) {

			// Repair the second leg first, then the first
			if (currentLimbs.charAt(3) == 'Y') {
				newLimbs.setCharAt(3, 'N');

			} else if (currentLimbs.charAt(2) == 'Y') {
				newLimbs.setCharAt(2, 'N');
			}

		}

		// If the limbs were fixed, update the state and play sounds
		if (currentLimbs.compareTo(newLimbs) != 0) {

			PopStateHandler.setMissingLimbs(pop, newLimbs.toString());

			pop.playPopSound(VELTETIASounds.POP_REPAIR_SFX, null, null);
			pop.playParticles(ParticleTypes.ITEM_SLIME, 5, 1.0D, true);

			return true;
		}

		// Also reached for any other type, or when only the other kind of limb is missing.
		return false;
	}

	/**
	 * Player pets the Pop Figure
	 * 
	 * @param pop    - PopFigure instance
	 * @param player - Player petting the Pop Figure
	 */
	public static boolean pet(PopFigure pop, Player player) {

		// Ignore if the Pop has been recently petted
		if (pop.level().getGameTime() - PopInteractionHandler.getLastPetTime(pop) < 600) {
			// 600 ticks is 30 seconds at 20 ticks per second. The timestamp is per Pop, so one
			// player's petting blocks everyone.
			return false;
		}

		// Set Pop favour
		PopInteractionHandler.setLastPetTime(pop, pop.level().getGameTime());
		PopFavourHandler.increasePlayerFavour(pop, player.getUUID(), 1);

		// Add to Pop's Ledger
		PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.WAS_PETTED);

		PopInteractionHandler.setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());

		pop.playPopSound(VELTETIASounds.POP_HAPPY, null, null);

		return true;
	}

	public static boolean giveItem(PopFigure pop, Player player, ItemStack itemStack) {

		// Play negative response and do nothing if no inventory slots are available
		if (!PopInventoryHandler.hasSpace(pop)) {
			pop.playPopSound(VELTETIASounds.POP_NO, null, null);
			return false;
		}

		// A non-empty remainder skips everything below: no shrink, favour, sound or ledger entry.
		ItemStack addResult = PopInventoryHandler.addInventoryItem(pop, itemStack);

		// If there were no leftover items added to inventory
		if (addResult.isEmpty()) {

			// Set most recent give item tick for recalling
			PopInventoryHandler.setGiveItemLastTick(pop, pop.level().getGameTime());

			int favourAmount = 0;
			INTERACTION_STATS stat = INTERACTION_STATS.GIVEN_ITEM;

			// Check if favourite item was discovered
			if (itemStack.is(PopFavourHandler.getFavouriteItemItem(pop))
					&& !PopFavourHandler.isFavouriteItemDiscovered(pop)) {
				// Checks run in order and the first match wins, so a favourite item that is also
				// in a food tag counts only as the favourite. Discovery pays 5 once, and later
				// gifts of it pay 2.
				favourAmount = 5;
				PopFavourHandler.setFavouriteItemDiscovered(pop, true);
				stat = INTERACTION_STATS.FOUND_FAVOURITE_ITEM;

				// Check if favourite item was already discovered
			} else if (itemStack.is(PopFavourHandler.getFavouriteItemItem(pop))) {
				favourAmount = 2;
				stat = INTERACTION_STATS.GIVEN_FAVOURITE_ITEM;

				// Check if favourite food was given
			} else if (itemStack.is(PopFavourHandler.getFavouriteFoodItem(pop))) {
				favourAmount = 2;
				stat = INTERACTION_STATS.GIVEN_FAVOURITE_FOOD;

				// Check if special food was given
			} else if (itemStack.is(VELTETIATags.Items.POP_FOOD_SPECIAL)) {
				favourAmount = 2;
				stat = INTERACTION_STATS.GIVEN_SPECIAL_FOOD;

				// Check if playful item was given
			} else if (itemStack.is(VELTETIATags.Items.POP_PLAYFUL_ITEM_LIST)) {
				favourAmount = 1;
				stat = INTERACTION_STATS.GIVEN_PLAYFUL_ITEM;

				// Check if loved food was given
			} else if (itemStack.is(VELTETIATags.Items.POP_FOOD_LOVES)) {
				favourAmount = 1;
				stat = INTERACTION_STATS.GIVEN_LOVED_FOOD;

				// Check if liked food was given
			} else if (itemStack.is(VELTETIATags.Items.POP_FOOD_LIKES)) {
				// Liked food is recorded but leaves favour at 0, which plays the thank sound.
				stat = INTERACTION_STATS.GIVEN_LIKED_FOOD;

				// Check if disliked food was given
			} else if (itemStack.is(VELTETIATags.Items.POP_FOOD_DISLIKES)) {
				favourAmount = -1;
				stat = INTERACTION_STATS.GIVEN_DISLIKED_FOOD;

				// Check if hated food was given
			} else if (itemStack.is(VELTETIATags.Items.POP_FOOD_HATES)) {
				favourAmount = -2;
				stat = INTERACTION_STATS.GIVEN_HATED_FOOD;
			}

			// Shrink item
			if (!player.isCreative()) {
				// Runs after the checks above and removes one item. Creative players keep theirs.
				itemStack.shrink(1);
			}

			// Increase or decrease favour
			if (favourAmount > 0) {
				PopFavourHandler.increasePlayerFavour(pop, player.getUUID(), favourAmount);
				pop.playPopSound(VELTETIASounds.POP_HAPPY, null, null);

			} else if (favourAmount < 0) {
				PopFavourHandler.decreasePlayerFavour(pop, player.getUUID(), Math.abs(favourAmount));
				pop.playPopSound(VELTETIASounds.POP_ANNOYED, null, null);

			} else {
				pop.playPopSound(VELTETIASounds.POP_THANK, null, null);
			}

			PopInteractionHandler.incrementLedgerStatistic(pop, stat);

			pop.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);

			return true;
		}

		return false;
	}

	public static boolean takeItem(PopFigure pop, Player player) {

		ItemStack mainHandItem = pop.getMainHandItem();
		List<ItemStack> inventoryItems = new ArrayList<>();
		ItemStack takenStack = ItemStack.EMPTY;

		for (int i = 0; i < PopInventoryHandler.getInventory(pop).getContainerSize(); i++) {
			ItemStack invStack = PopInventoryHandler.getInventorySlot(pop, i);
			if (!invStack.isEmpty()) {
				inventoryItems.add(invStack);
			}
		}

		// Return if no items are found
		if (inventoryItems.isEmpty()) {
			return false;
		}

		// Take the item out of the Pop's hand if it's carrying something
		if (mainHandItem.isEmpty()) {
			// With an empty hand, the highest occupied slot is taken.
			takenStack = inventoryItems.getLast().copy();
		} else {
			for (ItemStack inventoryStack : inventoryItems) {
				// Matches by item type only, and with several matches the last one is copied. If
				// none matches, takenStack stays EMPTY, the loop below finds nothing and the
				// method returns false.
				if (inventoryStack.is(mainHandItem.getItem())) {
					takenStack = inventoryStack.copy();
				}
			}
		}

		for (int i = 0; i < PopInventoryHandler.getInventory(pop).getContainerSize(); i++) {
			ItemStack invStack = PopInventoryHandler.getInventorySlot(pop, i);
			// Empties the first slot with that item type, which may differ from the slot copied
			// above.
			if (!invStack.isEmpty() && invStack.is(takenStack.getItem())) {

				// If player is trying to take an offered gift
				if (PopStateHandler.isOfferingGift(pop) && pop.intendedGiftTarget != null) {

					// Set Pop favour
					if (player.getUUID().equals(pop.intendedGiftTarget)) {
						// While a gift is offered, any take settles it whatever the item: the
						// intended player gains 2 and anyone else loses 2.
						PopFavourHandler.increasePlayerFavour(pop, player.getUUID(), 2);

						// Add to Pop's Ledger
						PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.GIFT_WAS_RECEIVED);

						pop.playPopSound(VELTETIASounds.POP_GIVE, null, null);

						// If player was not the intended target
					} else {

						// Add to Pop's Ledger
						PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.GIFT_WAS_STOLEN);

						PopFavourHandler.decreasePlayerFavour(pop, player.getUUID(), 2);

						pop.playPopSound(VELTETIASounds.POP_ANNOYED, null, null);
					}

					// Clear the social action and stop offering the gift
					PopGoalHandler.setCurrentSocialAction(pop, SOCIAL_ACTION.NONE);
					stopOfferingGift(pop);

					// Taking the Pop's favourite item
				} else if (takenStack.is(PopFavourHandler.getFavouriteItemItem(pop))) {

					// Set Pop favour
					PopFavourHandler.decreasePlayerFavour(pop, player.getUUID(), 2);

					pop.playPopSound(VELTETIASounds.POP_ANNOYED, null, null);
				}

				// Delete the item from the Pop's inventory
				PopInventoryHandler.setInventorySlot(pop, ItemStack.EMPTY, i);

				// The hand is cleared whatever it held.
				PopInventoryHandler.clearItemInHand(pop);

				// Give the item to the player
				if (!player.getInventory().add(takenStack)) {
					// When the player's inventory is full, the item is dropped at the player
					// instead.
					player.drop(takenStack, false);
				}

				pop.playSound(SoundEvents.ITEM_PICKUP, 1.0F, 1.0F);

				return true;
			}
		}

		return false;
	}

	public static void startTantrum(PopFigure pop) {

		if (PopStateHandler.isTantrum(pop)) {
			return;
		}

		PopStateHandler.setIsTantrum(pop, true);

		// Starting a tantrum drops every item.
		PopInventoryHandler.dropAllItems(pop);
	}

	public static void stopTantrum(PopFigure pop) {

		if (!PopStateHandler.isTantrum(pop)) {
			return;
		}

		PopStateHandler.setIsTantrum(pop, false);
	}

	public static void tantrumIgnored(PopFigure pop) {

		if (pop.getOwnerUUID() != null) {
			// The penalty and ledger entry need an owner, while the annoyed sound always plays.
			PopFavourHandler.decreasePlayerFavour(pop, pop.getOwnerUUID(), 1);

			// Add to Pop's Ledger
			PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.TANTRUM_IGNORED);
		}

		pop.playPopSound(VELTETIASounds.POP_ANNOYED, null, null);
	}

	public static void startCrying(PopFigure pop) {

		if (PopStateHandler.isCrying(pop)) {
			return;
		}

		PopStateHandler.setIsCrying(pop, true);
	}

	public static void stopCrying(PopFigure pop) {

		if (!PopStateHandler.isCrying(pop)) {
			return;
		}

		PopStateHandler.setIsCrying(pop, false);
	}

	public static void cryingIgnored(PopFigure pop) {

		if (pop.getOwnerUUID() != null) {
			// Same owner-only penalty as tantrumIgnored.
			PopFavourHandler.decreasePlayerFavour(pop, pop.getOwnerUUID(), 1);

			// Add to Pop's Ledger
			PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.CRYING_IGNORED);
		}

		pop.playPopSound(VELTETIASounds.POP_ANNOYED, null, null);
	}

	public static void startWantsUppies(PopFigure pop) {
		if (PopStateHandler.wantsUppies(pop)) {
			return;
		}

		PopStateHandler.setWantsUppies(pop, true);
	}

	public static void stopWantsUppies(PopFigure pop) {
		if (!PopStateHandler.wantsUppies(pop)) {
			return;
		}

		PopStateHandler.setWantsUppies(pop, false);
	}

	public static void wantsUppiesIgnored(PopFigure pop, UUID targetUUID) {

		if (targetUUID == null) {
			// A null target falls back to the owner. With neither, only the sound plays.
			targetUUID = pop.getOwnerUUID();
		}

		if (targetUUID != null) {
			PopFavourHandler.decreasePlayerFavour(pop, targetUUID, 1);

			// Add to Pop's Ledger
			PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.UPPIES_IGNORED);
		}

		pop.playPopSound(VELTETIASounds.POP_ANNOYED, null, null);
	}

	public static void startEating(PopFigure pop) {

		if (PopStateHandler.isEating(pop)) {
			return;
		}

		PopStateHandler.setIsEating(pop, true);
	}

	public static void stopEating(PopFigure pop) {
		if (!PopStateHandler.isEating(pop)) {
			return;
		}

		PopStateHandler.setIsEating(pop, false);
	}

	public static void startVomiting(PopFigure pop) {

		if (PopStateHandler.isVomiting(pop)) {
			return;
		}

		// The counter restarts before the flag is raised.
		pop.vomitCounter = 0;
		PopStateHandler.setIsVomiting(pop, true);

		// Reduce hunger and energy
		PopStateHandler.decreaseHungerLevel(pop, 5);
		// Costs 5 hunger and 5 energy each time vomiting starts.
		PopStateHandler.decreaseEnergyLevel(pop, 5);

		// Add to Pop's Ledger
		PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.VOMITED);

		pop.playPopSound(VELTETIASounds.POP_VOMIT, null, null);
	}

	public static void stopVomiting(PopFigure pop) {

		if (!PopStateHandler.isVomiting(pop)) {
			return;
		}

		PopStateHandler.setIsVomiting(pop, false);

		pop.vomitCounter = 0;
	}

	public static void startSleeping(PopFigure pop, PopFigure.SLEEP_QUALITY quality) {

		if (PopStateHandler.isSleeping(pop)) {
			return;
		}

		PopStateHandler.setSleeping(pop, true);
		// A normal sleep never carries a pass-out over.
		PopStateHandler.setPassedOut(pop, false);
		PopStateHandler.setSleepQuality(pop, quality);

		pop.sleepCounter = 0;

		pop.getNavigation().stop();
		// Horizontal motion stops. Vertical motion is kept, so a Pop in the air still falls.
		pop.setDeltaMovement(0, pop.getDeltaMovement().y, 0);
	}

	public static void passOut(PopFigure pop, PopFigure.SLEEP_QUALITY quality) {

		// Guarded on pass-out only, so an already sleeping Pop can still pass out. It is marked
		// sleeping as well.
		if (PopStateHandler.isPassedOut(pop)) {
			return;
		}

		PopStateHandler.setSleeping(pop, true);
		PopStateHandler.setPassedOut(pop, true);
		PopStateHandler.setSleepQuality(pop, quality);

		// Add to Pop's Ledger
		PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.PASSED_OUT);

		pop.sleepCounter = 0;

		pop.getNavigation().stop();
		pop.setDeltaMovement(0, pop.getDeltaMovement().y, 0);

		pop.playPopSound(VELTETIASounds.POP_PASS_OUT, null, null);
	}

	/**
	 * Wake up the Pop Figure
	 * 
	 * @param pop           - PopFigure instance
	 * @param wokenByPlayer - Whether the Pop was woken by a player
	 * @param player        - Player that woke the Pop, if any
	 */
	public static boolean stopSleeping(PopFigure pop, boolean wokenByPlayer, Player player) {

		if (!PopStateHandler.isSleeping(pop)) {
			return false;

		} else if (wokenByPlayer && PopStateHandler.isPassedOut(pop) && PopStateHandler.isReallyTired(pop)) {
			// A player cannot wake a Pop that passed out and is really tired, so it stays asleep.
			pop.playPopSound(VELTETIASounds.POP_NO, null, null);

			return false;
		}

		// Add to Pop's Ledger
		if (PopStateHandler.getSleepQuality(pop) == PopFigure.SLEEP_QUALITY.FLOOR
				|| PopStateHandler.getSleepQuality(pop) == PopFigure.SLEEP_QUALITY.RUG) {
			// Only FLOOR, RUG, BED and SEAT are recorded. Other qualities add nothing.
			PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.SLEPT_UNCOMFORTABLY);

		} else if (PopStateHandler.getSleepQuality(pop) == PopFigure.SLEEP_QUALITY.BED
				|| PopStateHandler.getSleepQuality(pop) == PopFigure.SLEEP_QUALITY.SEAT) {
			PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.SLEPT_COMFORTABLY);
		}

		// Handle interruption
		if (PopStateHandler.isTired(pop)) {

			// Reduce mood and favour if woken up by player
			PopStateHandler.setMood(pop, PopFigure.MOOD.FRUSTRATED);
			// Waking while still tired frustrates the Pop whoever woke it. The favour penalty
			// needs a player.
			if (wokenByPlayer && player != null) {
				PopFavourHandler.decreasePlayerFavour(pop, player.getUUID(), 1);

				// Add to Pop's Ledger
				PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.WOKEN_UP_EARLY);

				pop.playPopSound(VELTETIASounds.POP_ANNOYED, null, null);
			}

		} else {
			pop.playPopSound(VELTETIASounds.POP_WAKE, null, null);
		}

		// Flags are cleared before evaluateStateAndMood so it sees the Pop awake.
		PopStateHandler.setSleeping(pop, false);
		PopStateHandler.setPassedOut(pop, false);
		PopStateHandler.setSleepQuality(pop, PopFigure.SLEEP_QUALITY.NONE);

		// Reevaluate state
		PopGoalHandler.setCurrentAction(pop, "Idle");
		PopBrainHandler.evaluateStateAndMood(pop);

		return true;
	}

	public static void startSitting(PopFigure pop) {

		if (PopStateHandler.isSitting(pop)) {
			return;
		}

		PopStateHandler.setIsSitting(pop, true);

		pop.sitCounter = 0;

		pop.getNavigation().stop();
		pop.setDeltaMovement(0, pop.getDeltaMovement().y, 0);
	}

	public static void stopSitting(PopFigure pop) {

		// Forced sitting blocks both standing up and dismounting.
		if (PopStateHandler.isForcedSitting(pop)) {
			return;
		}

		if (pop.isPassenger()) {
			// Dismounts even when the sitting flag is already false.
			stopRiding(pop);
		}

		if (!PopStateHandler.isSitting(pop)) {
			return;
		}

		PopStateHandler.setIsSitting(pop, false);

	}

	public static void stopRiding(PopFigure pop) {

		if (PopStateHandler.isForcedSitting(pop)) {
			return;
		}

		if (!pop.isPassenger()) {
			return;
		}

		Entity vehicle = pop.getVehicle();

		if (vehicle != null) {

			// Find nearest block to dismount to
			Optional<BlockPos> dismountPosition = getClosestEmptyBlockNearEntity(pop, 3);

			// Uses a free spot with a sturdy floor within 3 blocks. Without one, stopRiding leaves
			// placement to the game.
			if (dismountPosition.isPresent()) {
				// Dismount to found position
				pop.removeVehicle();

				Vec3 dismountPos = dismountPosition.get().getCenter();
				pop.dismountTo(dismountPos.x(), dismountPos.y(), dismountPos.z());

			} else {
				// Fallback to simple stop riding
				pop.stopRiding();
			}
		}
	}

	public static void startSwimming(PopFigure pop) {

		if (PopStateHandler.isSwimming(pop)) {
			return;
		}

		PopStateHandler.setIsSwimming(pop, true);
	}

	public static void stopSwimming(PopFigure pop) {

		if (!PopStateHandler.isSwimming(pop)) {
			return;
		}

		PopStateHandler.setIsSwimming(pop, false);
	}

	public static void startAttacking(PopFigure pop) {

		if (PopStateHandler.isAttacking(pop)) {
			return;
		}

		// stopSitting does nothing while the Pop is forced to sit, so it can attack while seated.
		// The same holds for fleeing, greeting and offering a gift.
		if (PopStateHandler.isSitting(pop) || pop.isPassenger()) {
			stopSitting(pop);
		}

		PopStateHandler.setIsAttacking(pop, true);
	}

	public static void stopAttacking(PopFigure pop) {

		if (!PopStateHandler.isAttacking(pop)) {
			return;
		}

		PopStateHandler.setIsAttacking(pop, false);
	}

	public static void startFleeing(PopFigure pop) {

		if (PopStateHandler.isFleeing(pop)) {
			return;
		}

		if (PopStateHandler.isSitting(pop) || pop.isPassenger()) {
			stopSitting(pop);
		}

		PopStateHandler.setIsFleeing(pop, true);
	}

	public static void stopFleeing(PopFigure pop) {

		if (!PopStateHandler.isFleeing(pop)) {
			return;
		}

		PopStateHandler.setIsFleeing(pop, false);
	}

	public static void startGreeting(PopFigure pop) {

		if (PopStateHandler.isGreeting(pop)) {
			return;
		}

		// Handle interruption
		if (PopStateHandler.isSitting(pop) || pop.isPassenger()) {
			stopSitting(pop);
		}

		PopStateHandler.setIsGreeting(pop, true);
	}

	public static void stopGreeting(PopFigure pop) {

		if (!PopStateHandler.isGreeting(pop)) {
			return;
		}

		PopStateHandler.setIsGreeting(pop, false);

		// Record the interaction with the social target and clear it
		if (PopGoalHandler.getCurrentSocialTarget(pop) != null) {
			// The social target is recorded as a player UUID.
			PopInteractionHandler.setPlayerLastInteractionTick(pop, PopGoalHandler.getCurrentSocialTarget(pop),
					pop.level().getGameTime());
		}
		PopGoalHandler.setCurrentSocialAction(pop, SOCIAL_ACTION.NONE);
		PopGoalHandler.setCurrentSocialTarget(pop, null);
	}

	public static void startStaring(PopFigure pop) {

		if (PopStateHandler.isStaring(pop)) {
			return;
		}

		PopStateHandler.setIsStaring(pop, true);
	}

	public static void stopStaring(PopFigure pop) {

		if (!PopStateHandler.isStaring(pop)) {
			return;
		}

		PopStateHandler.setIsStaring(pop, false);
	}

	public static void startOfferingGift(PopFigure pop, UUID intendedTarget) {

		if (PopStateHandler.isOfferingGift(pop)) {
			return;
		}

		if (PopStateHandler.isSitting(pop) || pop.isPassenger()) {
			stopSitting(pop);
		}

		// Stored before the flag is raised. stopOfferingGift clears it.
		pop.intendedGiftTarget = intendedTarget;
		PopStateHandler.setIsOfferingGift(pop, true);
	}

	public static void stopOfferingGift(PopFigure pop) {

		if (!PopStateHandler.isOfferingGift(pop)) {
			return;
		}

		PopStateHandler.setIsOfferingGift(pop, false);

		pop.intendedGiftTarget = null;
	}

	public static void offerGiftRejected(PopFigure pop, Entity target) {

		// Reduce Pop's favour for target
		if (target != null) {
			if (target instanceof Player) {
				PopFavourHandler.decreasePlayerFavour(pop, target.getUUID(), 1);
			} else if (target instanceof PopFigure) {
				// Players and Pops lose 1 favour. Other entities and null only get the ledger
				// entry, the stop and the sound.
				PopFavourHandler.decreasePopFavour(pop, target.getUUID(), 1);
			}
		}

		// Add to Pop's Ledger
		PopInteractionHandler.incrementLedgerStatistic(pop, INTERACTION_STATS.GIFT_REJECTED);

		stopOfferingGift(pop);

		pop.playPopSound(VELTETIASounds.POP_ANNOYED, null, null);
	}

	public static void startCopying(PopFigure pop) {

		if (PopStateHandler.isCopying(pop)) {
			return;
		}

		PopStateHandler.setIsCopying(pop, true);
	}

	public static void stopCopying(PopFigure pop) {

		if (!PopStateHandler.isCopying(pop)) {
			return;
		}

		PopStateHandler.setIsCopying(pop, false);
	}

	public static void startGathering(PopFigure pop) {

		if (PopStateHandler.isGathering(pop)) {
			return;
		}

		PopStateHandler.setIsGathering(pop, true);
	}

	public static void stopGathering(PopFigure pop) {

		if (!PopStateHandler.isGathering(pop)) {
			return;
		}

		PopStateHandler.setIsGathering(pop, false);
	}

	public static void startDancing(PopFigure pop) {

		if (PopStateHandler.isDancing(pop)) {
			return;
		}

		PopStateHandler.setIsDancing(pop, true);
	}

	public static void stopDancing(PopFigure pop) {

		if (!PopStateHandler.isDancing(pop)) {
			return;
		}

		PopStateHandler.setIsDancing(pop, false);
	}

	public static void makeWild(PopFigure pop) {

		// Does nothing when isWired is true. Otherwise energy goes to 10 and the state to WILD.
		if (PopStateHandler.isWired(pop)) {
			return;
		}

		PopStateHandler.setEnergyLevel(pop, 10);
		PopStateHandler.setState(pop, PopFigure.STATE.WILD);

		pop.playPopSound(VELTETIASounds.POP_GO_WILD, null, null);
	}

	// Throw the item in the Pop's Main Hand
	public static void throwMainHandItem(PopFigure pop, Vec3 targetPos) {

		// Return if the Pop isn't holding anything
		ItemStack mainHandStack = pop.getMainHandItem();
		if (mainHandStack.isEmpty()) {
			return;
		}

		for (int i = 0; i < pop.inventory.getContainerSize(); i++) {
			ItemStack invStack = pop.inventory.getItem(i);
			// Finds the first slot with the same item and components as the hand. That slot's copy
			// is thrown, whole stack included.
			if (!invStack.isEmpty() && ItemStack.isSameItemSameComponents(invStack, mainHandStack)) {

				executeThrow(pop, i, invStack.copy(), targetPos);

				break;
			}
		}
	}

	// Throw without a target
	public static void throwMainHandItem(PopFigure pop) {
		throwMainHandItem(pop, null);
	}

	// Throw the item in the last occupied inventory slot
	public static void throwLastGivenItem(PopFigure pop, Vec3 targetPos) {

		// Return if the Pop's inventory is empty
		ItemStack lastGivenItem = ItemStack.EMPTY;
		int lastGivenItemSlot = -1;
		// Ends on the highest occupied slot. A value of -1 means the inventory is empty.
		for (int i = 0; i < pop.inventory.getContainerSize(); i++) {
			ItemStack itemStack = pop.inventory.getItem(i);
			if (!itemStack.isEmpty()) {
				lastGivenItem = itemStack.copy();
				lastGivenItemSlot = i;
			}
		}
		if (lastGivenItemSlot < 0) {
			return;
		}

		executeThrow(pop, lastGivenItemSlot, lastGivenItem, targetPos);
	}

	// Throw without a target
	public static void throwLastGivenItem(PopFigure pop) {
		throwLastGivenItem(pop, null);
	}

	private static void executeThrow(PopFigure pop, int inventorySlot, ItemStack stackToThrow, Vec3 targetPos) {

		// Items implementing ProjectileItem are fired as entities instead of dropped.
		if (stackToThrow.getItem() instanceof ProjectileItem projectileItem) {
			executeThrowProjectile(pop, inventorySlot, stackToThrow, projectileItem, targetPos);
			return;
		}

		pop.swing(InteractionHand.MAIN_HAND, true);

		float bodyYaw = pop.yBodyRot * ((float) Math.PI / 180F);
		float pitch = pop.getXRot() * ((float) Math.PI / 180F);

		// Calculate direction based on body rotation
		double dirX = -Math.sin(bodyYaw) * Math.cos(pitch);
		double dirY = -Math.sin(pitch);
		double dirZ = Math.cos(bodyYaw) * Math.cos(pitch);
		Vec3 forwardVec = new Vec3(dirX, dirY, dirZ);

		// Calculate the Pop's right-hand side vector
		Vec3 rightVec = forwardVec.cross(new Vec3(0, 1, 0)).normalize();

		// Set spawn position based on body rotation and hand offset
		double spawnX = pop.getX() + (forwardVec.x * 0.5) + (rightVec.x * 0.4);
		double spawnY = pop.getY() + 0.5;
		double spawnZ = pop.getZ() + (forwardVec.z * 0.5) + (rightVec.z * 0.4);

		// Create the item entity
		ItemEntity thrownItem = new ItemEntity(pop.level(), spawnX, spawnY, spawnZ, stackToThrow);

		// If there's a target, correct the throw angle
		if (targetPos != null) {
			// Correct vector
			Vec3 dir = targetPos.subtract(spawnX, spawnY, spawnZ).normalize();
			dirX = dir.x;
			dirY = dir.y;
			dirZ = dir.z;
		}

		// Apply throw force
		double throwForce = 0.05F + (Math.random() * 0.2F);
		double upwardArc = 0.05F + (Math.random() * 0.1F);

		// Set the item's motion
		thrownItem.setDeltaMovement(dirX * throwForce, dirY * throwForce + upwardArc, dirZ * throwForce);
		// The default pickup delay stops the item being picked up straight away.
		thrownItem.setDefaultPickUpDelay();

		// Spawn the item into the world
		pop.level().addFreshEntity(thrownItem);

		cleanUpThrow(pop, inventorySlot, stackToThrow);
		pop.playPopSound(VELTETIASounds.POP_THROW, null, null);
	}

	private static void executeThrowProjectile(PopFigure pop, int inventorySlot, ItemStack stackToThrow,
			ProjectileItem projectileItem, Vec3 targetPos) {

		pop.swing(InteractionHand.MAIN_HAND, true);

		float bodyYaw = pop.yBodyRot * ((float) Math.PI / 180F);
		float pitch = pop.getXRot() * ((float) Math.PI / 180F);

		// Calculate the Pop's forward and right-hand side vectors for spawn position
		double dirX = -Math.sin(bodyYaw) * Math.cos(pitch);
		double dirZ = Math.cos(bodyYaw) * Math.cos(pitch);
		Vec3 forwardVec = new Vec3(dirX, -Math.sin(pitch), dirZ);
		Vec3 rightVec = forwardVec.cross(new Vec3(0, 1, 0)).normalize();

		// Set spawn position based on body rotation and hand offset
		double spawnX = pop.getX() + (forwardVec.x * 0.5) + (rightVec.x * 0.4);
		double spawnY = pop.getY() + 0.5;
		double spawnZ = pop.getZ() + (forwardVec.z * 0.5) + (rightVec.z * 0.4);
		Vec3 spawnPos = new Vec3(spawnX, spawnY, spawnZ);

		// Create the projectile facing the Pop's direction
		Projectile projectile = projectileItem.asProjectile(pop.level(), spawnPos, stackToThrow, pop.getDirection());
		projectile.setOwner(pop);
		// Places the projectile at the hand position again after asProjectile.
		projectile.setPos(spawnX, spawnY, spawnZ);

		// If targetPos is valid, shoot directly at it
		if (targetPos != null) {
			// Adjust y-offset to account for gravity over distance
			double dx = targetPos.x - spawnX;
			double dy = targetPos.y - spawnY;
			double dz = targetPos.z - spawnZ;
			// Aims above the target to offset gravity, by 0.2 blocks per block of horizontal
			// distance. A target 10 blocks away is aimed 2 blocks higher, and the vertical gap dy
			// is not scaled.
			double distanceOffset = Math.sqrt(dx * dx + dz * dz) * 0.2D;

			// Speed 1.6 with inaccuracy 12. shoot normalises the vector, so only the ratio of dx,
			// dy and dz sets the direction.
			projectile.shoot(dx, dy + distanceOffset, dz, 1.6F, 12.0F);

		} else {
			// Shoot in the direction the Pop is facing
			projectile.shootFromRotation(pop, pop.getXRot(), pop.yBodyRot, 0.0F, 1.6F, 12.0F);
		}

		// Spawn the projectile into the world
		pop.level().addFreshEntity(projectile);

		cleanUpThrow(pop, inventorySlot, stackToThrow);
		// Pitch is 0.4 divided by a value in 0.8 to 1.2, so about 0.33 to 0.5.
		pop.playSound(SoundEvents.SNOWBALL_THROW, 0.5F, 0.4F / (pop.getRandom().nextFloat() * 0.4F + 0.8F));
		pop.playPopSound(VELTETIASounds.POP_THROW, null, null);
	}

	private static void cleanUpThrow(PopFigure pop, int inventorySlot, ItemStack stackToThrow) {
		PopInventoryHandler.setInventorySlot(pop, ItemStack.EMPTY, inventorySlot);

		ItemStack mainHandStack = pop.getMainHandItem();
		// Clears the hand only if it still holds the thrown stack's item and components.
		if (!mainHandStack.isEmpty() && ItemStack.isSameItemSameComponents(stackToThrow, mainHandStack)) {
			PopInventoryHandler.clearItemInHand(pop);
		}
		PopInventoryHandler.updateInventory(pop);
	}

	public static void consumeSpecialFood(PopFigure pop) {

		// Increase Pop's Hunger and Energy
		PopStateHandler.setHungerLevel(pop, 9);
		// Sets hunger and energy to 9 instead of adding to them.
		PopStateHandler.setEnergyLevel(pop, 9);

		// Heal Pop
		float newHealth = Math.min(pop.getHealth() + 12.0F, pop.getMaxHealth());
		// Heals 12, capped at max health: 15 of 20 becomes 20, and 4 becomes 16.
		pop.setHealth(newHealth);

		// Reevaluate Mood and State
		PopBrainHandler.evaluateStateAndMood(pop);

		pop.playSound(SoundEvents.GENERIC_EAT, 1.0F, 1.0F);
		pop.playPopSound(VELTETIASounds.POP_EAT_SPECIAL_SFX, null, null);
		pop.playParticles(ParticleTypes.HAPPY_VILLAGER, 7, 0.0D, true);
	}

	/**
	 * Finds the closest empty block suitable for mounting/dismounting entities
	 */
	public static Optional<BlockPos> getClosestEmptyBlockNearEntity(Entity entity, int radius) {
		Level level = entity.level();
		BlockPos entityPos = entity.blockPosition();

		// Searches positions within the Manhattan radius, so radius 3 covers up to 3 blocks summed
		// over x, y and z. It picks the one whose bottom centre is nearest in straight-line
		// distance and returns an empty Optional when none qualifies. The stream reuses one
		// mutable position, so each kept position is made immutable before comparison.
		return BlockPos.withinManhattanStream(entityPos, radius, radius, radius)
				.filter(pos -> isBlockEmpty(level, pos)).filter(pos -> isBlockSuitableForEntity(level, entity, pos))
				.map(BlockPos::immutable).min((pos1, pos2) -> {
					// Measured to the bottom centre, where the entity would stand.
					double distance1 = entity.distanceToSqr(pos1.getX() + 0.5, pos1.getY(), pos1.getZ() + 0.5);
					double distance2 = entity.distanceToSqr(pos2.getX() + 0.5, pos2.getY(), pos2.getZ() + 0.5);
					return Double.compare(distance1, distance2);
				});
	}

	/**
	 * Checks if a block is empty (air or replaceable)
	 */
	private static boolean isBlockEmpty(Level level, BlockPos pos) {
		return level.getBlockState(pos).isAir() || level.getBlockState(pos).canBeReplaced();
	}

	/**
	 * Checks if a block is suitable for entity mounting/dismounting
	 */
	private static boolean isBlockSuitableForEntity(Level level, Entity entity, BlockPos pos) {
		// Must be air or replaceable
		if (!level.getBlockState(pos).isAir() && !level.getBlockState(pos).canBeReplaced()) {
			return false;
		}

		// Check the block below (ground)
		BlockPos floorPos = pos.below();

		BlockState floorState = level.getBlockState(floorPos);

		// Floors that hold a block entity are rejected.
		if (floorState.hasBlockEntity()) {
			return false;
		}

		// Floors tagged as Pop seats are rejected, so a Pop is not put down onto another seat.
		if (floorState.is(VELTETIATags.Blocks.POP_SEATS)) {
			return false;
		}

		// Check if the floor is sturdy enough to stand on
		return floorState.isFaceSturdy(level, floorPos, Direction.UP);
	}

	// Check if the Pop can path to the block position
	public static boolean canPathToBlock(PopFigure pop, BlockPos blockPos) {
		if (blockPos == null) {
			return false;
		}

		// Being near enough counts as reachable without pathfinding.
		if (isNearBlock(pop, blockPos)) {
			return true;
		}

		// Accuracy 1 lets a path ending within one block of the target count as reaching it.
		Path path = pop.getNavigation().createPath(blockPos, 1);
		if (path == null) {
			return false;
		}

		return path.canReach();
	}

	// Check if the Pop is standing within two blocks of the position
	public static boolean isNearBlock(PopFigure pop, BlockPos blockPos) {

		Vec3 centrePos = blockPos.getBottomCenter();

		double dX = Math.abs(pop.getX() - centrePos.x());
		double dY = Math.abs(pop.getY() - centrePos.y());
		double dZ = Math.abs(pop.getZ() - centrePos.z());
		// Checked per axis, strictly under 2 from the bottom centre: an offset of 1.9 counts and
		// 2.0 does not.
		if (dX < 2 && dY < 2 && dZ < 2) {
			return true;
		}

		return false;
	}

	// Check if the Pop is standing near the centre of the block position
	public static boolean isNearBlockCenter(PopFigure pop, BlockPos blockPos) {

		Vec3 centrePos = blockPos.getBottomCenter();

		double dX = Math.abs(pop.getX() - centrePos.x());
		double dY = Math.abs(pop.getY() - centrePos.y());
		double dZ = Math.abs(pop.getZ() - centrePos.z());
		// Within 0.2 horizontally of the centre and under 1 block vertically.
		if (dX < 0.2D && dY < 1 && dZ < 0.2D) {
			return true;
		}

		return false;
	}

}
