/*
 * Decides what a player's use-click on a pop figure does, and keeps three per-pop records that
 * other pop logic reads: a count of each interaction statistic, each player's last interaction
 * tick, and each player's last seen tick. handleInteract runs only on the server. It first marks
 * the player as seen, then sends the click to exactly one action by held item and pop state.
 * Actions that succeed stamp the player's interaction tick. Every record lives in maps on the
 * PopFigure, and each setter rebuilds a full CompoundTag snapshot and passes it to the pop's
 * matching sync method, so the stored maps and the synced copy stay equal.
 */
package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.registry.VELTETIAItems;
import com.veltetia.registry.VELTETIASounds;
import com.veltetia.registry.VELTETIATags;
import com.simibubi.create.AllItems;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

public class PopInteractionHandler {

    /**
     * Kinds of event counted in the interaction ledger. isGoodInteraction sorts the first fourteen
     * constants as good and the remaining eighteen as bad. Constant names are also the ledger's
     * tag keys, so renaming one drops its saved count on the next load.
     */
    public enum INTERACTION_STATS {
        WAS_PETTED,
        GIFT_WAS_RECEIVED,
        FOUND_FAVOURITE_ITEM,
        FOUND_FAVOURITE_FOOD,
        GIVEN_FAVOURITE_ITEM,
        GIVEN_PLAYFUL_ITEM,
        GIVEN_ITEM,
        GIVEN_FAVOURITE_FOOD,
        GIVEN_SPECIAL_FOOD,
        GIVEN_LOVED_FOOD,
        GIVEN_LIKED_FOOD,
        SLEPT_COMFORTABLY,
        WAS_CUDDLED,
        WAS_RELEASED,
        DIED,
        GOT_HURT,
        VOMITED,
        PASSED_OUT,
        GIFT_WAS_STOLEN,
        GIFT_REJECTED,
        GIVEN_DISLIKED_FOOD,
        GIVEN_HATED_FOOD,
        SLEPT_UNCOMFORTABLY,
        WOKEN_UP_EARLY,
        TANTRUM_IGNORED,
        CRYING_IGNORED,
        UPPIES_IGNORED,
        BECAME_EXHAUSTED,
        BECAME_STARVING,
        BECAME_BORED,
        BECAME_LONELY,
        WAS_CAPTURED,
    }

    /**
     * Entry point for a player's use-click. The client returns success at once, so every state
     * change below happens only on the server. The checks run in a fixed order: pop box,
     * nether-star revive, incapacitated refusal, then empty-hand or held-item handling.
     */
    public static InteractionResult handleInteract(PopFigure pop, Player player, InteractionHand hand) {
        if (pop.level().isClientSide()) {
            return InteractionResult.sidedSuccess(true);
        }
        ItemStack itemStack = player.getItemInHand(hand);
        InteractionResult result = InteractionResult.PASS;

        // Name and last-seen tick are recorded before any branch. A click that later fails still
        // counts as having seen the player, which is what isLonely reads.
        PopFavourHandler.updateKnownPlayerName(pop, player.getUUID(), player.getName().getString());
        PopInteractionHandler.setPlayerLastSeenTick(pop, player.getUUID(), pop.level().getGameTime());

        boolean itemStackIsEmpty = itemStack.isEmpty();
        boolean itemStackIsPopBox = itemStack.is(VELTETIAItems.POP_BOX_ITEM);
        // The pop box is tested before the incapacitated checks, so an incapacitated pop can still
        // be captured.
        if (itemStackIsPopBox) {
            return popBoxInteraction(pop, player, hand, itemStack);
        }

        // Revive an incapacitated Pop with a nether star
        if(PopStateHandler.isIncapacitated(pop) && itemStack.is(Items.NETHER_STAR)){
            return revivePopInteraction(pop, player, itemStack);
        }

        // Any other item, or an empty hand, does nothing to an incapacitated pop.
        if(PopStateHandler.isIncapacitated(pop)) {
            return InteractionResult.FAIL;
        }

        // Empty-handed interactions
        if (itemStackIsEmpty) {
            // step 1: wake if sleeping
            // step 2: pet or take
            return emptyHandInteraction(pop, player, hand, itemStack);
        } else { // player is holding an item
            return itemInHandInteraction(pop, player, hand, itemStack);
        }
    }

    /**
     * Captures the pop into an item stack and puts it in the player's hand through
     * ItemUtils.createFilledResult. That call spends one box and returns the filled stack, or
     * hands the filled stack to the inventory while keeping the box stack. The capture count is
     * still subject to the ledger cooldown.
     */
    private static InteractionResult popBoxInteraction(PopFigure pop, Player player, InteractionHand hand, ItemStack itemStack) {
        ItemStack popStack = PopActionHandler.capture(pop);

        ItemStack resultStack = ItemUtils.createFilledResult(itemStack, player, popStack);
        player.setItemInHand(hand, resultStack);

        incrementLedgerStatistic(pop, INTERACTION_STATS.WAS_CAPTURED);
        setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());

        return InteractionResult.SUCCESS;
    }

    /**
     * Sleep takes priority over everything else: an empty-handed click on a sleeping pop only
     * wakes it. When the pop is awake, crouching pets it and a normal click takes an item from it.
     */
    private static InteractionResult emptyHandInteraction(PopFigure pop, Player player, InteractionHand hand, ItemStack itemStack) {
        // wake if sleeping
        if(pop.isSleeping()) {
            return wakeUp(pop, true, player);
        }

        if (player.isCrouching()) {
            return petFigure(pop, player);
        } else {
            // Take an item from the Pop
            return takeItem(pop, player);
        }
    }

    /**
     * Tries the held-item actions in priority order: limb repair, bundle, book, special food,
     * refusal while angry, then gift. Repair, bundle, book and special food come before the anger
     * and sleep checks, so they work on an angry or sleeping pop.
     */
    private static InteractionResult itemInHandInteraction(PopFigure pop, Player player, InteractionHand hand, ItemStack itemStack) {
        // is holding glue
        if (PopStateHandler.hasMissingLimb(pop)) {
            // Repair reads both hands directly instead of itemStack. Super glue must be in the off
            // hand and the matching limb in the main hand, whichever hand triggered the click.
            ItemStack offHandItem = player.getOffhandItem();
            ItemStack mainHandItem = player.getMainHandItem();

            if (!mainHandItem.isEmpty() && !offHandItem.isEmpty()) {
                if (
                    offHandItem.is(AllItems.SUPER_GLUE) &&
                    (
                        (PopStateHandler.hasMissingLeg(pop) && mainHandItem.is(VELTETIAItems.POP_LEG_ITEM)) ||
                        (PopStateHandler.hasMissingArm(pop) && mainHandItem.is(VELTETIAItems.POP_ARM_ITEM))
                    )
                ) {
                    // The glue is not used up here; repairPopInteraction shrinks only the limb
                    // stack.
                    return repairPopInteraction(pop, player, mainHandItem);
                }
            }
        }

        if (itemStack.is(Items.BUNDLE)) {
            return transferItemsToBundle(pop, player, itemStack);
        }

        // Write in book if held a book
        if (itemStack.is(Items.WRITABLE_BOOK) || itemStack.is(Items.WRITTEN_BOOK)) {
            return writeBook(pop, player, hand, itemStack);
        }

        boolean itemStackIsSpecialFood = itemStack.is(VELTETIATags.Items.POP_FOOD_SPECIAL);
        if (itemStackIsSpecialFood) {
            return feedSpecialFood(pop, player, itemStack);
        }

        // while angry, the Pop will not react to items
        if (PopStateHandler.getMood(pop) == PopFigure.MOOD.ANGRY) {
            // A refused item still stamps the interaction tick, so an angry pop counts the attempt
            // as contact.
            pop.playPopSound(VELTETIASounds.POP_NO, null, null);
            setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());
            return InteractionResult.FAIL;
        }

        // only accept items if not sleeping
        if (!pop.isSleeping()) {
            return giveItem(pop, player, itemStack);
        }

        // Reached only when a pop that is not angry is sleeping and the player offers a plain
        // item.
        return InteractionResult.FAIL;
    }

    /**
     * Hands the item to the pop through PopActionHandler. The interaction tick is stamped only
     * when the pop accepts it.
     */
    private static InteractionResult giveItem(PopFigure pop, Player player, ItemStack itemStack) {
        if (PopActionHandler.giveItem(pop, player, itemStack)) {
            setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());
            // This code runs only on the server, so both arms of the ternary yield CONSUME:
            // sidedSuccess(false) returns CONSUME.
            return pop.level().isClientSide() ? InteractionResult.CONSUME : InteractionResult.sidedSuccess(pop.level().isClientSide);
        }
        return InteractionResult.FAIL;
    }

    /**
     * Special food skips every mood and sleep check, and its favour gain of 4 is applied before
     * the stack shrinks. Creative players keep their stack.
     */
    private static InteractionResult feedSpecialFood(PopFigure pop, Player player, ItemStack itemStack) {
        // Special food gives a lot of favour
        PopFavourHandler.increasePlayerFavour(pop, player.getUUID(), 4);
        
        if (!player.isCreative()) {
            itemStack.shrink(1);
        }

        PopActionHandler.consumeSpecialFood(pop);
        setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());
        return InteractionResult.SUCCESS;
    }

    /**
     * Takes an item from the pop; the tick is stamped only when PopActionHandler reports that
     * something was taken.
     */
    private static InteractionResult takeItem(PopFigure pop, Player player) {
        if (PopActionHandler.takeItem(pop, player)) {
            setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());
            return pop.level().isClientSide() ? InteractionResult.CONSUME : InteractionResult.sidedSuccess(pop.level().isClientSide);
        }
        return InteractionResult.FAIL;
    }

    /**
     * Repeats the bundle and side checks, so a direct call with the wrong item or on the client
     * changes nothing.
     */
    private static InteractionResult transferItemsToBundle(PopFigure pop, Player player, ItemStack bundleStack) {
        if (!bundleStack.is(Items.BUNDLE)) {
            return InteractionResult.FAIL;
        }

        if (pop.level().isClientSide()) {
            return InteractionResult.CONSUME;
        }

        PopInventoryHandler.transferItemsToBundle(pop, bundleStack);

        setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());

        return InteractionResult.SUCCESS;
    }

    /**
     * Unlike the other actions, petting stamps no interaction tick here; only PopActionHandler.pet
     * decides what is recorded.
     */
    private static InteractionResult petFigure(PopFigure pop, Player player) {
        if (PopActionHandler.pet(pop, player)) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    /**
     * Writes the field and then syncs it. Setting pop.lastPetTime directly would skip the sync.
     */
    public static void setLastPetTime(PopFigure pop, long ticks) {
        pop.lastPetTime = ticks;
        pop.syncLastPetTime();
    }

    public static long getLastPetTime(PopFigure pop) {
        return pop.lastPetTime;
    }

    /**
     * One star is spent unless the player is in creative, then the pop is revived and the player
     * gains 10 favour. handleInteract calls this only for an incapacitated pop.
     */
    private static InteractionResult revivePopInteraction(PopFigure pop, Player player, ItemStack itemStack) {
        if (!player.isCreative()) {
            itemStack.shrink(1);
        }

        PopActionHandler.revive(pop);
        PopFavourHandler.increasePlayerFavour(pop, player.getUUID(), 10);

        setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());

        return InteractionResult.SUCCESS;
    }

    /**
     * Arm is checked before leg, so each click repairs at most one limb. The limb item is spent,
     * and 5 favour is given, only when PopActionHandler confirms the repair. Otherwise PASS is
     * returned and nothing is spent.
     */
    private static InteractionResult repairPopInteraction(PopFigure pop, Player player, ItemStack itemStack) {
        boolean limbRepaired = false;

        if (itemStack.is(VELTETIAItems.POP_ARM_ITEM) && PopStateHandler.hasMissingArm(pop)) {
            limbRepaired = PopActionHandler.repairLimb(pop, "arm");
        } else if (itemStack.is(VELTETIAItems.POP_LEG_ITEM) && PopStateHandler.hasMissingLeg(pop)) {
            limbRepaired = PopActionHandler.repairLimb(pop, "leg");
        }

        if(!limbRepaired) {
            return InteractionResult.PASS;
        }

        if (!player.isCreative()) {
            itemStack.shrink(1);
        }

        PopFavourHandler.increasePlayerFavour(pop, player.getUUID(), 5);
        setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());

        return InteractionResult.SUCCESS;
    }

    /**
     * Works on a pop that is sleeping or passed out and fails for any other. The player's UUID is
     * read after a successful wake, so player must be non-null whenever stopSleeping can succeed.
     */
    public static InteractionResult wakeUp(PopFigure pop, boolean wokenByPlayer, Player player) {
        if (!PopStateHandler.isSleeping(pop) && !PopStateHandler.isPassedOut(pop)) {
            return InteractionResult.FAIL;
        }

        if (PopActionHandler.stopSleeping(pop, wokenByPlayer, player)) {
            setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    // ============================
    // ==== Pop's Book Writing ====
    // ============================

    public static InteractionResult writeBook(PopFigure pop, Player player, InteractionHand hand, ItemStack itemStack) {
        if (pop.level().isClientSide()) {
            return InteractionResult.CONSUME;
        }

        // Create a new written_book with the diary content
        ItemStack writtenBook = new ItemStack(Items.WRITTEN_BOOK);

        WrittenBookContent content = PopWriteDiaryHandler.generateDiaryContent(pop);
        writtenBook.set(DataComponents.WRITTEN_BOOK_CONTENT, content);

        // Consume the held book if not in creative mode
        if (!player.isCreative()) {
            itemStack.shrink(1);
        }

        // Give the player the written book
        if (!player.getInventory().add(writtenBook)) {
            player.drop(writtenBook, false);
        }

        pop.playPopSound(VELTETIASounds.POP_WRITE_SFX, null, null);
        setPlayerLastInteractionTick(pop, player.getUUID(), pop.level().getGameTime());
        
        return InteractionResult.SUCCESS;
    }

    // ============================
    // ===== Interaction Ledger ===
    // ============================

    public static void setInteractionLedger(PopFigure pop, CompoundTag tag) {
        pop.interactionLedger.clear();
        for (String key : tag.getAllKeys()) {
            try {
                INTERACTION_STATS stat = INTERACTION_STATS.valueOf(key);
                pop.interactionLedger.put(stat, tag.getInt(key));
            } catch (IllegalArgumentException e) {
                // a statistic that no longer exists is dropped
            }
        }
        // Re-syncs from the map rather than the incoming tag, so keys dropped above are also gone
        // from the synced copy.
        updateInteractionLedger(pop);
    }

    /**
     * Returns the pop's live map; writes to it change the ledger without a sync.
     */
    public static Map<INTERACTION_STATS, Integer> getInteractionLedger(PopFigure pop) {
        return pop.interactionLedger;
    }

    /**
     * Snapshots the whole ledger using enum names as keys, the same form that valueOf in
     * setInteractionLedger reads back.
     */
    public static void updateInteractionLedger(PopFigure pop) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<INTERACTION_STATS, Integer> entry : getInteractionLedger(pop).entrySet()) {
            tag.putInt(entry.getKey().toString(), entry.getValue());
        }
        pop.syncInteractionLedger(tag);
    }

    /**
     * Does not sync; callers must follow with updateInteractionLedger, as incrementLedgerStatistic
     * does.
     */
    public static void setInteractionLedgerStat(PopFigure pop, INTERACTION_STATS stat, int value) {
        pop.interactionLedger.put(stat, value);
    }

    public static int getInteractionLedgerStat(PopFigure pop, INTERACTION_STATS stat) {
        return pop.interactionLedger.getOrDefault(stat, 0);
    }

    /**
     * Adds one to a stat and re-syncs it, at most once per stat per 200 ticks. Each counted event
     * makes the pop's temperament be evaluated again.
     */
    public static void incrementLedgerStatistic(PopFigure pop, INTERACTION_STATS stat) {
        if (pop.level().isClientSide()) {
            return;
        }
        
        // Prevent spamming the same event too quickly (200 ticks = 10 seconds cooldown)
        long currentTime = pop.level().getGameTime();
        long lastTime = pop.statCooldowns.getOrDefault(stat, 0L);
        // A stored time of 0 means never counted. Example: counted at tick 1000, then tried at
        // 1150, gives 150 < 200, so it is skipped; tried at 1200, it counts. A stat last counted
        // at game time 0 is treated as never counted.
        if (lastTime != 0 && currentTime - lastTime < 200) {
            return;
        }
        // The cooldown timestamp moves only when an event counts, so skipped attempts do not
        // extend the wait.
        pop.statCooldowns.put(stat, currentTime);

        int currentCount = getInteractionLedgerStat(pop, stat);
        
        setInteractionLedgerStat(pop, stat, currentCount + 1);
        updateInteractionLedger(pop);
        PopBrainHandler.evaluateTemperament(pop);
    }

    public static boolean isGoodInteraction(INTERACTION_STATS stat) {
        // The switch expression names every constant. Adding a constant without a case here stops
        // the code from compiling.
        return switch (stat) {
            case WAS_PETTED, GIFT_WAS_RECEIVED, FOUND_FAVOURITE_ITEM, FOUND_FAVOURITE_FOOD, GIVEN_FAVOURITE_ITEM, 
                GIVEN_PLAYFUL_ITEM, GIVEN_ITEM, GIVEN_FAVOURITE_FOOD, GIVEN_SPECIAL_FOOD, GIVEN_LOVED_FOOD, 
                GIVEN_LIKED_FOOD, SLEPT_COMFORTABLY, WAS_CUDDLED, WAS_RELEASED -> true;
            case DIED, GOT_HURT, VOMITED, PASSED_OUT, GIFT_WAS_STOLEN, GIFT_REJECTED, GIVEN_DISLIKED_FOOD, 
                GIVEN_HATED_FOOD, SLEPT_UNCOMFORTABLY, WOKEN_UP_EARLY, TANTRUM_IGNORED, CRYING_IGNORED, 
                UPPIES_IGNORED, BECAME_EXHAUSTED, BECAME_STARVING, BECAME_BORED, BECAME_LONELY, WAS_CAPTURED -> false;
        };
    }

    // ============================
    // ==== Interaction History ===
    // ============================

    public static void setInteractionMap(PopFigure pop, CompoundTag tag) {
        pop.interactionMap.clear();
        for (String key : tag.getAllKeys()) {
            pop.interactionMap.put(UUID.fromString(key), tag.getLong(key));
        }
        pop.syncInteractionMap(tag);
    }

    public static Map<UUID, Long> getInteractionMap(PopFigure pop) {
        return pop.interactionMap;
    }

    /**
     * Keeps every known player but zeroes each tick. A zero reads the same as a player never seen
     * in the getters below.
     */
    public static void resetInteractionMap(PopFigure pop) {
        CompoundTag tag = new CompoundTag();
        pop.interactionMap.replaceAll((k, v) -> 0L);
        for (Map.Entry<UUID, Long> entry : pop.interactionMap.entrySet()) {
            tag.putLong(entry.getKey().toString(), 0L);
        }
        pop.syncInteractionMap(tag);
    }

    /**
     * Rebuilds and syncs the whole map on every call, so the cost grows with the number of players
     * recorded.
     */
    public static void setPlayerLastInteractionTick(PopFigure pop, UUID entityUUID, long tick) {
        pop.interactionMap.put(entityUUID, tick);
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<UUID, Long> entry : pop.interactionMap.entrySet()) {
            tag.putLong(entry.getKey().toString(), entry.getValue());
        }
        pop.syncInteractionMap(tag);
    }

    public static long getPlayerLastInteractionTick(PopFigure pop, UUID entityUUID) {
        return getInteractionMap(pop).getOrDefault(entityUUID, 0L);
    }

    /**
     * A pop with no owner reports 0, the same as an owner who never interacted.
     */
    public static long getOwnerLastInteractionTick(PopFigure pop) {
        if (pop.getOwnerUUID() == null) return 0L;
        return getInteractionMap(pop).getOrDefault(pop.getOwnerUUID(), 0L);
    }

    /**
     * Starts from 0, so an empty or fully reset map yields 0, and the time since the last
     * interaction becomes the whole game time.
     */
    public static long getMostRecentLastInteractionTick(PopFigure pop) {
        long tick = 0;
        Map<UUID, Long> map = getInteractionMap(pop);
        for (UUID uuid : map.keySet()) {
            long amount = map.get(uuid);
            if (amount > tick) {
                tick = amount;
            }
        }
        return tick;
    }

    /**
     * Game time minus the latest tick, converted by PopFigure.ticks2Seconds. Example: game time
     * 30000 with latest tick 6000 passes 24000 ticks to the conversion.
     */
    public static int getTimeSinceLastInteraction(PopFigure pop) {
        long ticks = pop.level().getGameTime() - getMostRecentLastInteractionTick(pop);
        return PopFigure.ticks2Seconds(ticks);
    }

    public static int getTimeSinceLastPlayerInteraction(PopFigure pop, UUID entityUUID) {
        long ticks = pop.level().getGameTime() - getPlayerLastInteractionTick(pop, entityUUID);
        return PopFigure.ticks2Seconds(ticks);
    }

    public static int getTimeSinceLastOwnerInteraction(PopFigure pop) {
        long ticks = pop.level().getGameTime() - getOwnerLastInteractionTick(pop);
        return PopFigure.ticks2Seconds(ticks);
    }

    /**
     * Requires more than 1000 seconds since any interaction, and also more than timeUntilBored, so
     * a timeUntilBored below 1000 acts as 1000. A pop that has a favourite item is never bored.
     */
    public static boolean isBored(PopFigure pop) {
        if (getTimeSinceLastInteraction(pop) > 1000) {
            return getTimeSinceLastInteraction(pop) > pop.timeUntilBored && !PopFavourHandler.hasFavouriteItem(pop);
        }
        return false;
    }

    // ============================
    // ===== Player Seen Map ======
    // ============================

    public static void setPlayerSeenMap(PopFigure pop, CompoundTag tag) {
        pop.playerSeenMap.clear();
        for (String key : tag.getAllKeys()) {
            pop.playerSeenMap.put(UUID.fromString(key), tag.getLong(key));
        }
        pop.syncPlayerSeenMap(tag);
    }

    public static Map<UUID, Long> getPlayerSeenMap(PopFigure pop) {
        return pop.playerSeenMap;
    }

    /**
     * Zeroes every tick but keeps the keys, so known players remain listed.
     */
    public static void resetPlayerSeenMap(PopFigure pop) {
        CompoundTag tag = new CompoundTag();
        pop.playerSeenMap.replaceAll((k, v) -> 0L);
        for (Map.Entry<UUID, Long> entry : pop.playerSeenMap.entrySet()) {
            tag.putLong(entry.getKey().toString(), 0L);
        }
        pop.syncPlayerSeenMap(tag);
    }

    /**
     * handleInteract calls this on every use-click, before any branch, so even refused clicks
     * update it.
     */
    public static void setPlayerLastSeenTick(PopFigure pop, UUID entityUUID, long tick) {
        pop.playerSeenMap.put(entityUUID, tick);
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<UUID, Long> entry : pop.playerSeenMap.entrySet()) {
            tag.putLong(entry.getKey().toString(), entry.getValue());
        }
        pop.syncPlayerSeenMap(tag);
    }

    public static long getPlayerLastSeenTick(PopFigure pop, UUID entityUUID) {
        return getPlayerSeenMap(pop).getOrDefault(entityUUID, 0L);
    }

    public static long getOwnerLastSeenTick(PopFigure pop) {
        if (pop.getOwnerUUID() == null) return 0L;
        return getPlayerSeenMap(pop).getOrDefault(pop.getOwnerUUID(), 0L);
    }

    /**
     * Returns 0 when no player has been seen, which makes time since last seen equal the whole
     * game time.
     */
    public static long getMostRecentPlayerLastSeenTick(PopFigure pop) {
        long tick = 0;
        Map<UUID, Long> map = getPlayerSeenMap(pop);
        for (UUID uuid : map.keySet()) {
            long amount = map.get(uuid);
            if (amount > tick) {
                tick = amount;
            }
        }
        return tick;
    }

    public static int getTimeSinceMostRecentPlayerLastSeen(PopFigure pop) {
        long ticks = pop.level().getGameTime() - getMostRecentPlayerLastSeenTick(pop);
        return PopFigure.ticks2Seconds(ticks);
    }

    public static int getTimeSincePlayerLastSeen(PopFigure pop, UUID entityUUID) {
        long ticks = pop.level().getGameTime() - getPlayerLastSeenTick(pop, entityUUID);
        return PopFigure.ticks2Seconds(ticks);
    }

    /**
     * An ownerless pop counts from tick 0, so its time since the owner was last seen grows with
     * game time.
     */
    public static int getTimeSinceOwnerLastSeen(PopFigure pop) {
        long ticks = pop.level().getGameTime() - getOwnerLastSeenTick(pop);
        return PopFigure.ticks2Seconds(ticks);
    }

    /**
     * Compares only the most recently seen player, using a strict greater-than. Any player being
     * seen recently keeps the pop from being lonely.
     */
    public static boolean isLonely(PopFigure pop) {
        return getTimeSinceMostRecentPlayerLastSeen(pop) > pop.timeUntilLonely;
    }
}
