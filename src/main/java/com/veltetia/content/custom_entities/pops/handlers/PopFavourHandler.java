package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.registry.VELTETIATags;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Static helpers for favour, favourite items and relationships stored on a PopFigure. Setters push
 * each change to clients through the pop's sync methods; popTimeMap is only stored.
 */
public class PopFavourHandler {

    // Set the pop's favourite food
    public static void setFavouriteFood(PopFigure pop, String favouriteFood) {
        pop.favouriteFood = favouriteFood;  // Update the local variable
        pop.syncFavouriteFood();  // Sync the change with the client
    }

    // Get the pop's favourite food
    public static String getFavouriteFood(PopFigure pop, boolean niceName) {
        String favouriteFood = pop.favouriteFood;
        if(niceName) { // if true get the item name (otherwise simply use the item id, which works with NBT)
            ResourceLocation resourceLocation = ResourceLocation.parse(favouriteFood); // Parse the item id as a ResourceLocation
            Optional<Item> optionalItem = BuiltInRegistries.ITEM.getOptional(resourceLocation); // Get item from the registry
            // Get the translated item name (falling back to the item id if it is invalid)
            return optionalItem.map(item -> Component.translatable(item.getDescriptionId()).getString()).orElse(favouriteFood);
        }
        return favouriteFood;
    }

    // Assign the favourite food for the pop
    public static void assignFavouriteFood(PopFigure pop) {
        // Hardcoded fallback item (in-case favouriteFoods tag is broken)
        String favouriteFood = "minecraft:cooked_beef";

        // Get entries from the favourite foods tag
        Optional<HolderSet.Named<Item>> optionalFoodTag = BuiltInRegistries.ITEM.getTag(VELTETIATags.Items.POP_FOOD_LIKES);
        // Cooked beef is kept when the tag is not bound.
        if (optionalFoodTag.isPresent()) {
            // Pick a random item from the tag array
            Optional<Holder<Item>> randomElement = optionalFoodTag.get().getRandomElement(pop.getRandom());

            // An empty tag yields no random element, so the fallback is kept here too.
            if (randomElement.isPresent()) {
                Item randomItem = randomElement.get().value(); // Get the item from the Holder
                favouriteFood = BuiltInRegistries.ITEM.getKey(randomItem).toString(); // Get the item's key and convert it to a string
            }
        }

        setFavouriteFood(pop, favouriteFood); // Set the pop favourite food, using the new assigned (or fallback) food
        // Each reassignment hides the favourite again, even when the same food is rolled.
        setFavouriteFoodDiscovered(pop, false); // FAVOURITE FOOD ALWAYS STARTS UNDISCOVERED //
    }

    // Get the pop's favourite food as an item
    public static Item getFavouriteFoodItem(PopFigure pop) {
        // Ids missing from the registry resolve to cooked beef here, but the stored string keeps
        // the unknown id.
        Item favouriteFoodItem = Items.COOKED_BEEF; // Hardcoded fallback item (in-case favouriteFood is broken)
        ResourceLocation resourceLocation = ResourceLocation.parse(getFavouriteFood(pop, false)); // Parse the favourite food id as a ResourceLocation
        Optional<Item> favouriteOptionalFoodItem = BuiltInRegistries.ITEM.getOptional(resourceLocation); // Get the item from the favourite food id
        if(favouriteOptionalFoodItem.isPresent()) { // Check that item exists
            favouriteFoodItem = favouriteOptionalFoodItem.get(); // Set the new item
        }
        return favouriteFoodItem;
    }

    // Set whether the pop's favourite food has been discovered
    public static void setFavouriteFoodDiscovered(PopFigure pop, boolean discovered) {
        pop.favouriteFoodDiscovered = discovered; // Update the local boolean
        pop.syncFavouriteFoodDiscovered(); // Sync the change with the client
    }

    // Check if the pop's favourite food has been discovered
    public static boolean isFavouriteFoodDiscovered(PopFigure pop) {
        return pop.favouriteFoodDiscovered;
    }

    // Set the pop's favourite item
    public static void setFavouriteItem(PopFigure pop, String favouriteItem) {
        pop.favouriteItem = favouriteItem;  // Update the local variable
        pop.syncFavouriteItem();  // Sync the change with the client
    }

    // Get the pop's favourite item
    public static String getFavouriteItem(PopFigure pop, boolean niceName) {
        String favouriteItem = pop.favouriteItem;
        if(niceName) { // if true get the item name (otherwise simply use the item id, which works with NBT)
            ResourceLocation resourceLocation = ResourceLocation.parse(favouriteItem); // Parse the item id as a ResourceLocation
            Optional<Item> optionalItem = BuiltInRegistries.ITEM.getOptional(resourceLocation); // Get item from the registry
            // Get the translated item name (falling back to the item id if it is invalid)
            return optionalItem.map(item -> Component.translatable(item.getDescriptionId()).getString()).orElse(favouriteItem);
        }
        return favouriteItem;
    }

    // Assign the favourite item for the pop
    public static void assignFavouriteItem(PopFigure pop) {
        // Hardcoded fallback item (in-case the pops_item_list tag is broken)
        String favouriteItem = "minecraft:stick";

        // Filter all items based on the pops_item_list tag
        List<Item> validItems = BuiltInRegistries.ITEM.stream()
                .filter(item -> {
                    // Get the Holder<Item> for the item from the registry
                    Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(item);
                    // Filter based on the pops_item_list tag
                    return holder.is(VELTETIATags.Items.POP_ITEM_ALLOW_LIST);
                })
                .toList();

        // The whole item registry is scanned on every call. The emptiness check also keeps nextInt
        // from getting a bound of 0, which it rejects.
        if (!validItems.isEmpty()) {
            // Pick a random item from the valid items list
            Item randomItem = validItems.get(pop.getRandom().nextInt(validItems.size()));
            favouriteItem = BuiltInRegistries.ITEM.getKey(randomItem).toString(); // Get the item's key and convert it to a string
        }

        setFavouriteItem(pop, favouriteItem); // Set the pop favourite item, using the new assigned (or fallback) item
        // Each reassignment hides the favourite item again, even when the same item is rolled.
        setFavouriteItemDiscovered(pop, false); // FAVOURITE ITEM ALWAYS STARTS UNDISCOVERED //
    }

    // Get the pop's favourite item as an item
    public static Item getFavouriteItemItem(PopFigure pop) {
        // Ids missing from the registry resolve to a stick here, so hasFavouriteItem then matches
        // sticks.
        Item favouriteItem = Items.STICK; // Hardcoded fallback item (in-case favouriteItem is broken)
        ResourceLocation resourceLocation = ResourceLocation.parse(getFavouriteItem(pop, false)); // Parse the favourite item id as a ResourceLocation
        Optional<Item> optionalItem = BuiltInRegistries.ITEM.getOptional(resourceLocation); // Get the item from the favourite item id
        if(optionalItem.isPresent()) { // Check that item exists
            favouriteItem = optionalItem.get(); // Set the new item
        }
        return favouriteItem;
    }

    // Set whether the pop's favourite item has been discovered
    public static void setFavouriteItemDiscovered(PopFigure pop, boolean discovered) {
        pop.favouriteItemDiscovered = discovered; // Update the local boolean
        pop.syncFavouriteItemDiscovered(); // Sync the change with the client
    }

    // Check if the pop's favourite item has been discovered
    public static boolean isFavouriteItemDiscovered(PopFigure pop) {
        return pop.favouriteItemDiscovered;
    }

    // Check if they have a favourite item in their inventory
    public static boolean hasFavouriteItem(PopFigure pop) {
        // Returns on the first matching slot; stack size is not considered, and the favourite is
        // resolved again for every slot.
        for(int i = 0; i < pop.inventory.getContainerSize(); i++) { // Loop through all inventory slots
            ItemStack invStack = pop.inventory.getItem(i); // Get the stack
            if (invStack.is(getFavouriteItemItem(pop))) { // Check if the item is a favourite item stack
                return true;
            }
        }
        return false;
    }

    // Set values for the playerFavourMap (to save and load NBT data)
    public static void setPlayerFavourMap(PopFigure pop, CompoundTag tag) {
        // The map is replaced, not merged, so entries missing from the tag are dropped. Every key
        // must be a UUID string or UUID.fromString throws. Loading does not re-evaluate the
        // favourite player.
        pop.playerFavourMap.clear();  // Clear the current data in the server-side map
        for (String key : tag.getAllKeys()) {
            // Convert each key back to a UUID and add to the map
            pop.playerFavourMap.put(UUID.fromString(key), tag.getInt(key));
        }
        pop.syncPlayerFavourMap(tag);  // Sync the updated map to clients
    }

    // Get the whole playerFavourMap
    public static Map<UUID, Integer> getPlayerFavourMap(PopFigure pop) {
        // Returns the live map; writing to it directly skips the clamp, the client sync and the
        // favourite re-evaluation.
        return pop.playerFavourMap;
    }

    // Set specific player favour value
    public static void setPlayerFavourAmount(PopFigure pop, UUID playerUUID, int amount) {
        // The value is clamped to -100..100 before storing, so callers may pass any int. The whole
        // map is then rebuilt into the tag, because the sync sends the full map rather than one
        // entry.
        pop.playerFavourMap.put(playerUUID, Math.max(-100, Math.min(100, amount))); // Update the map with the new amount (clamped to the range of -100/100)

        // Rebuild the CompoundTag with the updated playerFavourMap
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<UUID, Integer> entry : pop.playerFavourMap.entrySet()) {
            tag.putInt(entry.getKey().toString(), entry.getValue());  // Convert UUID to string for NBT compatibility
        }

        pop.syncPlayerFavourMap(tag);  // Sync the full updated map to clients

        // Runs after the map update so the comparison reads the new clamped value.
        updateFavouritePlayer(pop, playerUUID); // Run the updateFavouritePlayer function, this will check if the new favour value makes this player the favourite player
    }

    // Get specific player favour value
    public static int getPlayerFavourAmount(PopFigure pop, UUID playerUUID) {
        // An unknown player counts as 0, which is INDIFFERENT unless bias shifts it; NERVOUS turns
        // it into -16, which is CAUTIOUS.
        return getPlayerFavourMap(pop).getOrDefault(playerUUID, 0); // Return the player's favour amount (defaults to 0 if not present)
    }

    // Increase player favour value
    public static void increasePlayerFavour(PopFigure pop, UUID playerUUID, int amount) {
        // Get the current favour, and clamp the new amount within range
        int current = getPlayerFavourAmount(pop, playerUUID);
        // Example: current 95 plus 10 clamps to 100; current 100 plus 10 also gives 100 and
        // returns below.
        int newAmount = Math.max(-100, Math.min(100, current + amount));

        // The clamp check runs before the cooldown, so a player already at 100 gets no particles,
        // sync or cooldown lookup.
        if(current == newAmount){return;} // prevent running code if the favour is already at max/min (prevents useless particles/sync)

        long currentTick = pop.level().getGameTime();
        long lastInteractionTick = PopInteractionHandler.getPlayerLastInteractionTick(pop, playerUUID);

        // A last interaction tick of 0 counts as never interacted, so no cooldown applies.
        // Otherwise gains are dropped within 300 game ticks (15 seconds at 20 ticks per second) of
        // the last interaction. Example: last at 800 and now 1000 gives 200, so the gain is
        // skipped; at 1100 it applies. This method reads the tick but never updates it.
        if (lastInteractionTick != 0 && (currentTick - lastInteractionTick) < 300) { // Note: currentTick should always be >= lastInteractionTick as lastInteractionTick should be set to the current tick when set...
            return;
        }

        pop.playParticles(ParticleTypes.HEART, Math.abs(amount), 0, amount > 0); // Play particle effect (2nd argument dictates particle quantity)
        setPlayerFavourAmount(pop, playerUUID, newAmount);
    }

    // Decrease player favour value
    public static void decreasePlayerFavour(PopFigure pop, UUID playerUUID, int amount) {
        // Get the current favour, and clamp the new amount within range
        int current = getPlayerFavourAmount(pop, playerUUID);
        int newAmount = Math.max(-100, Math.min(100, current - amount));

        // Unlike increasePlayerFavour, decreases have no interaction cooldown. Only a no-op at the
        // clamp boundary is skipped.
        if(current == newAmount){return;} // prevent running code if the favour is already at max/min (prevents useless particles/sync)

        pop.playParticles(ParticleTypes.ANGRY_VILLAGER, Math.abs(amount), 0, amount > 0); // Play particle effect (2nd argument dictates particle quantity)
        setPlayerFavourAmount(pop, playerUUID, newAmount);
    }

    // Get the pop-player FAVOUR status (based on favour value, amount will always be -100 - 100)
    public static PopFigure.FAVOUR getFavourStatus(PopFigure pop, UUID playerUUID) {
        int score = getPlayerFavourAmount(pop, playerUUID);
        
        // The stored favour is never changed here. Social bias only shifts the score used to pick
        // the band, and any other bias leaves it as stored.
        if (PopStateHandler.getSocialBias(pop) == PopFigure.SOCIAL_BIAS.FRIENDLY) {
            score += 16; // Reduces negativity for friendly pops
        } else if (PopStateHandler.getSocialBias(pop) == PopFigure.SOCIAL_BIAS.NERVOUS) {
            score -= 16; // Increases negativity for nervous pops
        }
        
        // Thresholds apply to the bias-adjusted score, so scores can reach 116 for a friendly pop
        // or -116 for a nervous one. Example: stored favour 20 with FRIENDLY gives 36, which is
        // LIKE; stored favour 40 with NERVOUS gives 24, which is only INDIFFERENT.
        if (score <= -68) return PopFigure.FAVOUR.HATE;
        if (score <= -35) return PopFigure.FAVOUR.DISLIKE;
        if (score <  0)  return PopFigure.FAVOUR.CAUTIOUS;
        if (score < 35)  return PopFigure.FAVOUR.INDIFFERENT;
        if (score < 68)  return PopFigure.FAVOUR.LIKE;
        return PopFigure.FAVOUR.LOVE;
    }

    // Get the pop's owner's favour status
    public static PopFigure.FAVOUR getOwnerFavor(PopFigure pop) {
        // Ownerless pops report INDIFFERENT, so all four owner checks at the end return false for
        // them.
        PopFigure.FAVOUR ownerFavour = PopFigure.FAVOUR.INDIFFERENT; // default owner favour (so it's not null)
        if(pop.getOwnerUUID() != null) { // check the pop has an owner
            ownerFavour = getFavourStatus(pop, pop.getOwnerUUID()); // set the favour for the pop's owner
        }
        return ownerFavour;
    }

    // Set values for the knownPlayerNames (to save and load NBT data)
    public static void setKnownPlayerNames(PopFigure pop, CompoundTag tag) {
        pop.knownPlayerNames.clear();  // Clear the current data in the server-side map
        for (String key : tag.getAllKeys()) {
            // Convert each key back to a UUID and add to the map
            pop.knownPlayerNames.put(UUID.fromString(key), tag.getString(key));
        }
        pop.syncKnownPlayerNames(tag);  // Sync the updated map to clients
    }

    // Get the whole knownPlayerNames
    public static Map<UUID, String> getKnownPlayerNames(PopFigure pop) {
        return pop.knownPlayerNames;
    }

    // Get specific player name
    public static String getKnownPlayerName(PopFigure pop, UUID uuid) {
        // Unknown UUIDs read as "Offline Player". Because updateKnownPlayerName compares against
        // this default, storing that literal name for an unknown UUID is skipped.
        return getKnownPlayerNames(pop).getOrDefault(uuid, "Offline Player");
    }

    // Update known player name
    public static void updateKnownPlayerName(PopFigure pop, UUID uuid, String name) {
        // Client-side calls do nothing; the name map only changes on the server and reaches
        // clients through the sync. name must not be null, since equals is called on it.
        if (!pop.level().isClientSide()) {  // Only run on the server side
            String existingName = getKnownPlayerName(pop, uuid);

            // Only update if the name is different
            if (!name.equals(existingName)) {
                pop.knownPlayerNames.put(uuid, name);  // Update the local map

                // Rebuild the CompoundTag with the updated knownPlayerNames
                CompoundTag tag = new CompoundTag();
                for (Map.Entry<UUID, String> entry : pop.knownPlayerNames.entrySet()) {
                    tag.putString(entry.getKey().toString(), entry.getValue());  // Convert UUID to string for NBT compatibility
                }

                pop.syncKnownPlayerNames(tag);  // Sync the updated map to clients
            }
        }
    }

    // Set values for the popFavourMap (to save and load NBT data)
    public static void setPopFavourMap(PopFigure pop, CompoundTag tag) {
        // Replaces the whole map; each key must parse as a UUID. The best friend is not
        // re-evaluated on load.
        pop.popFavourMap.clear();  // Clear the current data in the server-side map
        for (String key : tag.getAllKeys()) {
            // Convert each key back to a UUID and add to the map
            pop.popFavourMap.put(UUID.fromString(key), tag.getInt(key));
        }
        pop.syncPopFavourMap(tag);  // Sync the updated map to clients
    }

    // Get the whole popFavourMap
    public static Map<UUID, Integer> getPopFavourMap(PopFigure pop) {
        return pop.popFavourMap;
    }

    // Set specific pop favour value
    public static void setPopFavourAmount(PopFigure pop, UUID popUUID, int amount) {
        // Same clamp and full-map rebuild as setPlayerFavourAmount; the best friend is
        // re-evaluated after the store.
        pop.popFavourMap.put(popUUID, Math.max(-100, Math.min(100, amount))); // Update the map with the new amount (clamped to the range of -100/100)

        // Rebuild the CompoundTag with the updated popFavourMap
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<UUID, Integer> entry : pop.popFavourMap.entrySet()) {
            tag.putInt(entry.getKey().toString(), entry.getValue());  // Convert UUID to string for NBT compatibility
        }

        pop.syncPopFavourMap(tag);  // Sync the full updated map to clients

        updateBestFriendPop(pop, popUUID); // Run the updateBestFriendPop function, this will check if the new favour value makes this pop the best friend pop
    }

    // Get specific pop favour value
    public static int getPopFavourAmount(PopFigure pop, UUID popUUID) {
        return getPopFavourMap(pop).getOrDefault(popUUID, 0); // Return the pop's favour amount (defaults to 0 if not present)
    }

    // Increase pop favour value
    public static void increasePopFavour(PopFigure pop, UUID uuid, int amount) {
        // Get the current favour, and clamp the new amount within range
        int current = getPopFavourAmount(pop, uuid);
        // Example: current -95 plus 10 gives -85; current 100 plus 10 stays 100 and returns below.
        int newAmount = Math.max(-100, Math.min(100, current + amount));

        if(current == newAmount){return;} // prevent running code if the favour is already at max/min (prevents useless particles/sync)

        pop.playParticles(ParticleTypes.HEART, Math.abs(amount), 0, amount > 0); // Play particle effect (2nd argument dictates particle quantity)
        setPopFavourAmount(pop, uuid, newAmount);
    }

    // Decrease pop favour value
    public static void decreasePopFavour(PopFigure pop, UUID uuid, int amount) {
        // Get the current favour, and clamp the new amount within range
        int current = getPopFavourAmount(pop, uuid);
        int newAmount = Math.max(-100, Math.min(100, current - amount));

        if(current == newAmount){return;} // prevent running code if the favour is already at max/min (prevents useless particles/sync)

        pop.playParticles(ParticleTypes.ANGRY_VILLAGER, Math.abs(amount), 0, amount > 0); // Play particle effect (2nd argument dictates particle quantity)
        setPopFavourAmount(pop, uuid, newAmount);
    }

    // Get the pop-pop FAVOUR status (based on favour value, amount will always be -100 - 100)
    public static PopFigure.FAVOUR getPopFavourStatus(PopFigure pop, UUID popUUID) {
        // Pop-to-pop bands are narrower than the player ones and ignore social bias. -10 is
        // already CAUTIOUS while -9 is INDIFFERENT, and 25 is the first LIKE score.
        int score = getPopFavourAmount(pop, popUUID);
        if (score <= -50) return PopFigure.FAVOUR.HATE;
        if (score <= -25) return PopFigure.FAVOUR.DISLIKE;
        if (score <= -10)  return PopFigure.FAVOUR.CAUTIOUS;
        if (score < 25)  return PopFigure.FAVOUR.INDIFFERENT;
        if (score < 50)  return PopFigure.FAVOUR.LIKE;
        return PopFigure.FAVOUR.LOVE;
    }

    // Set values for the knownPopNames (to save and load NBT data)
    public static void setKnownPopNames(PopFigure pop, CompoundTag tag) {
        pop.knownPopNames.clear();  // Clear the current data in the server-side map
        for (String key : tag.getAllKeys()) {
            // Convert each key back to a UUID and add to the map
            pop.knownPopNames.put(UUID.fromString(key), tag.getString(key));
        }
        pop.syncKnownPopNames(tag);  // Sync the updated map to clients
    }

    // Get the whole knownPopNames
    public static Map<UUID, String> getKnownPopNames(PopFigure pop) {
        return pop.knownPopNames;
    }

    // Get specific pop name
    public static String getKnownPopName(PopFigure pop, UUID uuid) {
        // Unknown UUIDs read as "Unknown Pop", and updateKnownPopName skips storing that literal
        // name for an unknown UUID.
        return getKnownPopNames(pop).getOrDefault(uuid, "Unknown Pop");
    }

    // Update known pop name
    public static void updateKnownPopName(PopFigure pop, UUID uuid, String name) {
        // Server only, like updateKnownPlayerName; name must not be null.
        if (!pop.level().isClientSide()) {  // Only run on the server side
            String existingName = getKnownPopName(pop, uuid);

            // Only update if the name is different
            if (!name.equals(existingName)) {
                pop.knownPopNames.put(uuid, name);  // Update the local map

                // Rebuild the CompoundTag with the updated knownPopNames
                CompoundTag tag = new CompoundTag();
                for (Map.Entry<UUID, String> entry : pop.knownPopNames.entrySet()) {
                    tag.putString(entry.getKey().toString(), entry.getValue());  // Convert UUID to string for NBT compatibility
                }

                pop.syncKnownPopNames(tag);  // Sync the updated map to clients
            }
        }
    }

    // Set specific pop-pop time value
    public static void setPopTimeAmount(PopFigure pop, UUID popUUID, int amount) {
        // Stored unclamped and never synced to clients, unlike the favour maps.
        pop.popTimeMap.put(popUUID, amount); // Update the map with the new amount
    }

    // Get specific pop-pop time value
    public static int getPopTimeAmount(PopFigure pop, UUID popUUID) {
        return pop.popTimeMap.getOrDefault(popUUID, 0); // Return the pop-pop time amount (defaults to 0 if not present)
    }

    // Sets the favourite player's UUID
    public static void setFavouritePlayerUUID(PopFigure pop, UUID uuid) {
        pop.favouritePlayerUUID = uuid;
        pop.syncFavouritePlayerUUID();  // Sync the updated UUID to clients
    }

    // Gets the favourite player UUID
    public static UUID getFavouritePlayerUUID(PopFigure pop) {
        return pop.favouritePlayerUUID;
    }

    // Gets the actual favourite player entity
    public static Player getFavouritePlayer(PopFigure pop) {
        UUID playerUUID = getFavouritePlayerUUID(pop);
        if (playerUUID != null) {
            // Null when the player is not in this level, for example offline or in another
            // dimension.
            return pop.level().getPlayerByUUID(playerUUID);
        }
        return null;
    }

    // Sets the best friend pop's UUID
    public static void setBestFriendUUID(PopFigure pop, UUID uuid) {
        pop.bestFriendUUID = uuid;
        pop.syncBestFriendUUID();  // Sync the updated UUID to clients
    }

    // Gets the best friend pop UUID
    public static UUID getBestFriendUUID(PopFigure pop) {
        return pop.bestFriendUUID;
    }

    // Gets the actual best friend pop entity
    public static PopFigure getBestFriend(PopFigure pop) {
        // Get the UUID of the best friend pop
        UUID bestFriendUUID = getBestFriendUUID(pop);

        // Check if the UUID is valid (not null)
        if (bestFriendUUID != null) {
            // Check if the level is a ServerLevel instance and use getEntity()
            if (pop.level() instanceof ServerLevel serverLevel) {
                // Retrieve the entity using UUID from the ServerLevel
                Entity entity = serverLevel.getEntity(bestFriendUUID);

                // Return the entity if it is an instance of PopFigure
                if (entity instanceof PopFigure popFigure) {
                    // Only a server level is searched, so on the client this method always returns
                    // null. It also returns null for an unloaded entity or one that is not a pop.
                    return popFigure;
                }
            }
        }

        // Return null if the UUID is not valid or no entity is found
        return null;
    }

    // Main update logic
    private static void updateFavouritePlayer(PopFigure pop, UUID newPlayerUUID) {
        UUID currentFavPlayer = getFavouritePlayerUUID(pop);
        int newFavFavour = pop.playerFavourMap.getOrDefault(newPlayerUUID, 0);
        // The threshold uses the bias-adjusted status, but the comparisons below use raw stored
        // favour. A friendly pop can therefore adopt a player whose raw favour is only 19 (19 + 16
        // = 35, which is LIKE).
        boolean meetsThreshold = getFavourStatus(pop, newPlayerUUID).ordinal() >= PopFigure.FAVOUR.LIKE.ordinal();

        // No current favorite - accept if meets threshold
        if (currentFavPlayer == null) {
            if (meetsThreshold) {
                setFavouritePlayerUUID(pop, newPlayerUUID);
            }
            return;
        }

        // The current favourite's favour changed, so recalculate
        if (newPlayerUUID.equals(currentFavPlayer)) {
            // Recalculating lets a drop below LIKE, or a fall under another qualifying player,
            // clear or move the favourite instead of keeping it.
            recalculateFavouritePlayer(pop);
        } else {
            if (!meetsThreshold) return;

            int currentFavFavour = pop.playerFavourMap.getOrDefault(currentFavPlayer, 0);
            // Strictly higher raw favour wins outright. Equal favour goes to the tie-breaker, and
            // lower favour never replaces the current favourite.
            if (newFavFavour > currentFavFavour) {
                setFavouritePlayerUUID(pop, newPlayerUUID);
            } else if (newFavFavour == currentFavFavour && isBetterPlayerTieBreaker(pop, newPlayerUUID, currentFavPlayer)) {
                setFavouritePlayerUUID(pop, newPlayerUUID);
            }
        }
    }

    // Recalculates the favourite player based on updated favour values.
    public static void recalculateFavouritePlayer(PopFigure pop) {
        UUID bestPlayer = null;
        // Starting at Integer.MIN_VALUE makes the first qualifying player always win, so the
        // tie-breaker branch only runs once a best player exists.
        int maxFavour = Integer.MIN_VALUE;

        // The tie-breaker only swaps on a strict win, so when tie data is fully equal, whichever
        // tied player the map yields first stays.
        for (Map.Entry<UUID, Integer> entry : pop.playerFavourMap.entrySet()) {
            UUID candidateUUID = entry.getKey();
            int candidateFavour = entry.getValue();

            if (getFavourStatus(pop, candidateUUID).ordinal() < PopFigure.FAVOUR.LIKE.ordinal()) {
                continue;
            }

            // Update best player if this one has higher favour
            if (candidateFavour > maxFavour) {
                maxFavour = candidateFavour;
                bestPlayer = candidateUUID;
            } else if (candidateFavour == maxFavour && bestPlayer != null) { // Tie-breaker
                // If this player also meets the requirement, check the tie-breaker
                if (isBetterPlayerTieBreaker(pop, candidateUUID, bestPlayer)) { // Tie-breaker applies here
                    bestPlayer = candidateUUID;
                }
            }
        }

        // Ensure the assignment actually changes if needed
        if (!Objects.equals(getFavouritePlayerUUID(pop), bestPlayer)) {
            // When no player reaches LIKE, bestPlayer stays null and the favourite is cleared. The
            // equality check avoids a sync when nothing changed.
            setFavouritePlayerUUID(pop, bestPlayer);
        }
    }

    // Main update logic
    private static void updateBestFriendPop(PopFigure pop, UUID newPopUUID) {
        UUID currentBest = getBestFriendUUID(pop);
        int newFavour = pop.popFavourMap.getOrDefault(newPopUUID, 0);
        // A pop qualifies as best friend from raw favour 25 (LIKE) upward.
        boolean meetsThreshold = getPopFavourStatus(pop, newPopUUID).ordinal() >= PopFigure.FAVOUR.LIKE.ordinal();

        // Scenario 1: No current best friend
        if (currentBest == null) {
            if (meetsThreshold) {
                setBestFriendUUID(pop, newPopUUID);
            }
            return;
        }

        // Scenario 2: The current best friend's favour changed, so recalculate
        if (newPopUUID.equals(currentBest)) {
            recalculateBestFriendPop(pop);
        }
        // Scenario 3: Different pop processing
        else {
            if (!meetsThreshold) return;

            int currentBestFavour = pop.popFavourMap.getOrDefault(currentBest, 0);

            if (newFavour > currentBestFavour) {
                setBestFriendUUID(pop, newPopUUID);
            }
            // Tie-breaker: equal favour, pick closest
            else if (newFavour == currentBestFavour && isBetterPopTieBreaker(pop, newPopUUID, currentBest)) {
                setBestFriendUUID(pop, newPopUUID);
            }
        }
    }

    // Recalculates the best friend pop based on updated favour values.
    public static void recalculateBestFriendPop(PopFigure pop) {
        UUID bestPop = null;
        int maxFavour = Integer.MIN_VALUE;

        for (Map.Entry<UUID, Integer> entry : pop.popFavourMap.entrySet()) {
            UUID candidateUUID = entry.getKey();
            int candidateFavour = entry.getValue();

            if (getPopFavourStatus(pop, candidateUUID).ordinal() < PopFigure.FAVOUR.LIKE.ordinal()) {
                continue;
            }

            // Update best pop if this one has higher favour
            if (candidateFavour > maxFavour) {
                maxFavour = candidateFavour;
                bestPop = candidateUUID;
            } else if (candidateFavour == maxFavour && bestPop != null) {
                // If this pop also meets the requirement, check the tie-breaker
                if (isBetterPopTieBreaker(pop, candidateUUID, bestPop)) { // Tie-breaker applies here
                    bestPop = candidateUUID;
                }
            }
        }

        // Ensure the assignment actually changes if needed
        if (!Objects.equals(getBestFriendUUID(pop), bestPop)) {
            setBestFriendUUID(pop, bestPop);
        }
    }

    // Determines if candidate should replace current best as tie-breaker
    private static boolean isBetterPlayerTieBreaker(PopFigure pop, UUID candidate, UUID currentBest) {
        // Most recent direct interaction is compared first; last-seen time only decides when those
        // ticks are equal.
        long newInteract = PopInteractionHandler.getPlayerLastInteractionTick(pop, candidate);
        long oldInteract = PopInteractionHandler.getPlayerLastInteractionTick(pop, currentBest);

        // Prefer more recent direct interaction
        if (newInteract > oldInteract) return true;
        if (newInteract < oldInteract) return false;

        // If interactions are equal, consider visibility
        long newSeen = PopInteractionHandler.getPlayerLastSeenTick(pop, candidate);
        long oldSeen = PopInteractionHandler.getPlayerLastSeenTick(pop, currentBest);

        // Ties on both interaction and last-seen ticks keep the current favourite.
        return newSeen > oldSeen;
    }

    // Determines if candidate should replace current best pop as tie-breaker
    private static boolean isBetterPopTieBreaker(PopFigure pop, UUID candidate, UUID currentBest) {
        // Look up both entities on the server level
        if (pop.level() instanceof ServerLevel serverLevel) { // Always use a server level entity get to get both entities, in a multiplayer client instance of the pop, not all other pop entities are rendered (so the client instance can "see" fewer pops than the server instance) //
            Entity candidateEntity = serverLevel.getEntity(candidate);
            Entity currentBestEntity = serverLevel.getEntity(currentBest);

            // Compare distance if both entities exist
            if (candidateEntity != null && currentBestEntity != null) {
                // Squared distances order the same way as real distances. The closer pop wins, and
                // equal distances keep the current best friend.
                return pop.distanceToSqr(candidateEntity) < pop.distanceToSqr(currentBestEntity);
            }

            // If only one of the two is loaded in this level, the loaded one wins. If neither is,
            // or the level is not a server level, time spent together decides.
            if (candidateEntity != null) return true;
            if (currentBestEntity != null) return false;
        }

        // When pops are out of range -> time spent together biased approach
        int candidateTime = getPopTimeAmount(pop, candidate);
        int currentBestTime = getPopTimeAmount(pop, currentBest);

        // Strictly greater, so equal time, including both 0 when never recorded, keeps the current
        // best friend.
        return candidateTime > currentBestTime;
    }

    // Owner favor check utilities
    public static boolean lovesOwner(PopFigure pop) {
        // Each check matches one exact band, so likesOwner is false for a pop at LOVE and
        // dislikesOwner is false at HATE.
        return getOwnerFavor(pop) == PopFigure.FAVOUR.LOVE;
    }

    public static boolean likesOwner(PopFigure pop) {
        return getOwnerFavor(pop) == PopFigure.FAVOUR.LIKE;
    }

    public static boolean dislikesOwner(PopFigure pop) {
        return getOwnerFavor(pop) == PopFigure.FAVOUR.DISLIKE;
    }

    public static boolean hatesOwner(PopFigure pop) {
        return getOwnerFavor(pop) == PopFigure.FAVOUR.HATE;
    }
}
