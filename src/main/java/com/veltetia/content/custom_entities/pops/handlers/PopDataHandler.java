/*
 * Converts a pop figure's runtime state to and from a Minecraft CompoundTag. saveData writes
 * flags, enums, counters, UUID-keyed maps and the inventory under fixed string keys. loadData
 * reads the same keys back and applies the values to the figure, either through the state, favour,
 * interaction, goal and inventory handlers or by assigning its fields directly. The two methods
 * must agree on key names and encodings: enums are stored as constant names, and maps are stored
 * as compounds with string keys. Loading tolerates absent keys and stale enum names by using a
 * default or by keeping the value already held.
 */
package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only the two static conversion methods and no fields of its own, so all state read or
 * written lives on the PopFigure passed in.
 */
public class PopDataHandler {

    /**
     * Expects a tag produced by saveData, but partial tags also load. Absent primitive keys read
     * as false or zero through CompoundTag's defaults. Blocks guarded by contains or hasUUID are
     * skipped, so the figure keeps whatever it held for that field.
     */
    public static void loadData(PopFigure pop, CompoundTag tag) {
        // Boolean flags have no presence check, so a key missing from the tag is passed to the
        // setter as false.
        PopStateHandler.setIsIncapacitated(pop, tag.getBoolean("IsIncapacitated"));
        PopStateHandler.setIsInanimate(pop, tag.getBoolean("IsInanimate"));

        PopStateHandler.setMissingLimbs(pop, tag.getString("MissingLimbs"));

        // Temperament is the one enum whose setter is skipped entirely when the key is absent; a
        // present but unrecognised name still resets it to NORMAL.
        if (tag.contains("Temperament")) {
            try {
                PopStateHandler.setTemperament(pop, PopFigure.TEMPERAMENT.valueOf(tag.getString("Temperament")));
            } catch (IllegalArgumentException e) {
                PopStateHandler.setTemperament(pop, PopFigure.TEMPERAMENT.NORMAL);
            }
        }

        // The remaining enums are read unconditionally. A missing key or a constant name that no
        // longer exists makes valueOf throw IllegalArgumentException, and the catch installs the
        // default; a tag without Trait, for example, leaves the pop HAPPY.
        try{
            PopStateHandler.setTrait(pop, PopFigure.TRAIT.valueOf(tag.getString("Trait")));
        }
        catch (IllegalArgumentException e){
            PopStateHandler.setTrait(pop, PopFigure.TRAIT.HAPPY);
        }
        
        try{
            PopStateHandler.setSocialBias(pop, PopFigure.SOCIAL_BIAS.valueOf(tag.getString("SocialBias")));
        }
        catch (IllegalArgumentException e){
            PopStateHandler.setSocialBias(pop, PopFigure.SOCIAL_BIAS.NEUTRAL);
        }

        try{
            PopStateHandler.setState(pop, PopFigure.STATE.valueOf(tag.getString("State")));
        }
        catch (IllegalArgumentException e){
            PopStateHandler.setState(pop, PopFigure.STATE.NORMAL);
        }

        try{
            PopStateHandler.setMood(pop, PopFigure.MOOD.valueOf(tag.getString("Mood")));
        }
        catch (IllegalArgumentException e){
            PopStateHandler.setMood(pop, PopFigure.MOOD.HAPPY);
        }

        // Numbers go straight to the setters, so a tag lacking EnergyLevel or HungerLevel passes 0
        // rather than any starting level.
        PopStateHandler.setEnergyLevel(pop, tag.getInt("EnergyLevel"));
        PopStateHandler.setHungerLevel(pop, tag.getInt("HungerLevel"));
        PopStateHandler.setSleeping(pop, tag.getBoolean("IsSleeping"));
        PopStateHandler.setPassedOut(pop, tag.getBoolean("IsPassedOut"));

        try{
            PopStateHandler.setSleepQuality(pop, PopFigure.SLEEP_QUALITY.valueOf(tag.getString("SleepQuality")));
        }
        catch (IllegalArgumentException e){
            PopStateHandler.setSleepQuality(pop, PopFigure.SLEEP_QUALITY.NONE);
        }

        PopStateHandler.setIsSitting(pop, tag.getBoolean("IsSitting"));
        PopStateHandler.setIsForcedSitting(pop, tag.getBoolean("IsForcedSitting"));
        PopStateHandler.setIsSwimming(pop, tag.getBoolean("IsSwimming"));
        PopStateHandler.setIsEating(pop, tag.getBoolean("IsEating"));
        PopStateHandler.setIsVomiting(pop, tag.getBoolean("IsVomiting"));
        PopStateHandler.setIsCrying(pop, tag.getBoolean("IsCrying"));
        PopStateHandler.setIsTantrum(pop, tag.getBoolean("IsTantrum"));
        PopStateHandler.setWantsUppies(pop, tag.getBoolean("WantsUppies"));
        PopStateHandler.setIsHurt(pop, tag.getBoolean("IsHurt"));
        PopStateHandler.setIsGathering(pop, tag.getBoolean("IsGathering"));
        PopStateHandler.setIsOfferingGift(pop, tag.getBoolean("IsOfferingGift"));
        PopStateHandler.setIsAttacking(pop, tag.getBoolean("IsAttacking"));
        PopStateHandler.setIsFleeing(pop, tag.getBoolean("IsFleeing"));
        PopStateHandler.setIsGreeting(pop, tag.getBoolean("IsGreeting"));
        PopStateHandler.setIsStaring(pop, tag.getBoolean("IsStaring"));
        PopStateHandler.setCanHearMusic(pop, tag.getBoolean("CanHearMusic"));
        PopStateHandler.setIsDancing(pop, tag.getBoolean("IsDancing"));
        // Tick and time stamps are longs and arrive as 0 when absent.
        PopStateHandler.setLastHurtTime(pop, tag.getLong("LastHurtTime"));
        PopInteractionHandler.setLastPetTime(pop, tag.getLong("LastPetTime"));
        PopFavourHandler.setFavouriteFood(pop, tag.getString("FavouriteFood"));
        PopFavourHandler.setFavouriteFoodDiscovered(pop, tag.getBoolean("FavouriteFoodDiscovered"));
        PopFavourHandler.setFavouriteItem(pop, tag.getString("FavouriteItem"));
        PopFavourHandler.setFavouriteItemDiscovered(pop, tag.getBoolean("FavouriteItemDiscovered"));
        PopInventoryHandler.setGiveItemLastTick(pop, tag.getLong("GiveItemLastTick"));
        PopStateHandler.setIsCarried(pop, tag.getBoolean("IsCarried"));

        // Map-valued entries are handed over only when their key exists; whether an existing map
        // is replaced or merged is decided by the receiving handler.
        if(tag.contains("PlayerFavourMap")){
            PopFavourHandler.setPlayerFavourMap(pop, tag.getCompound("PlayerFavourMap"));
        }

        if(tag.contains("KnownPlayerNames")){
            CompoundTag namesTag = tag.getCompound("KnownPlayerNames");
            PopFavourHandler.setKnownPlayerNames(pop, namesTag);
        }

        if(tag.contains("PopFavourMap")){
            PopFavourHandler.setPopFavourMap(pop, tag.getCompound("PopFavourMap"));
        }

        // The pop-time map is decoded here. It is cleared first so the saved set replaces the
        // current one, then each key is parsed back into the UUID that saveData turned into a
        // string. A key not in UUID form makes UUID.fromString throw out of this method.
        if(tag.contains("PopTimeMap")){
            CompoundTag popTimeTag = tag.getCompound("PopTimeMap");
            pop.popTimeMap.clear();
            for(String key : popTimeTag.getAllKeys()){
                pop.popTimeMap.put(UUID.fromString(key), popTimeTag.getInt(key));
            }
        }

        if(tag.contains("KnownPopNames")){
            CompoundTag namesTag = tag.getCompound("KnownPopNames");
            PopFavourHandler.setKnownPopNames(pop, namesTag);
        }

        // hasUUID matches the int-array form that putUUID writes. saveData omits this key when the
        // value is null, so its absence leaves the current UUID untouched.
        if(tag.hasUUID("FavouritePlayerUUID")){
            PopFavourHandler.setFavouritePlayerUUID(pop, tag.getUUID("FavouritePlayerUUID"));
        }

        if(tag.hasUUID("BestFriendUUID")){
            PopFavourHandler.setBestFriendUUID(pop, tag.getUUID("BestFriendUUID"));
        }

        if(tag.contains("InteractionMap")){
            PopInteractionHandler.setInteractionMap(pop, tag.getCompound("InteractionMap"));
        }

        if(tag.contains("PlayerSeenMap")){
            PopInteractionHandler.setPlayerSeenMap(pop, tag.getCompound("PlayerSeenMap"));
        }

        if(tag.contains("GoalChanceMap")){
            PopGoalHandler.setGoalChanceMap(pop, tag.getCompound("GoalChanceMap"));
        }

        if(tag.contains("GoalTimeMap")){
            PopGoalHandler.setGoalTimeMap(pop, tag.getCompound("GoalTimeMap"));
        }

        // Requires the key to hold a list and asks for compound elements, matching the per-slot
        // compounds saveData writes; a list of another element type comes back empty from getList.
        if(tag.contains("Inventory", Tag.TAG_LIST)){
            ListTag inventoryTag = tag.getList("Inventory", Tag.TAG_COMPOUND);
            PopInventoryHandler.setInventory(pop, inventoryTag);
        }

        // These counters are assigned straight onto the figure's fields instead of going through a
        // handler.
        pop.energyAndHungerCounter = tag.getInt("EnergyAndHungerCounter");
        pop.socialInteractionCounter = tag.getInt("SocialInteractionCounter");
        pop.starvationCounter = tag.getInt("StarvationCounter");

        // Falls back to NONE when the stored action name is missing or not a current constant.
        try{
            PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.valueOf(tag.getString("SocialAction")));
        }
        catch (IllegalArgumentException e){
            PopGoalHandler.setCurrentSocialAction(pop, PopFigure.SOCIAL_ACTION.NONE);
        }

        if(tag.hasUUID("SocialTarget")){
            PopGoalHandler.setCurrentSocialTarget(pop, tag.getUUID("SocialTarget"));
        }

        if(tag.contains("InteractionLedger")){
            CompoundTag interactionLedgerTag = tag.getCompound("InteractionLedger");
            PopInteractionHandler.setInteractionLedger(pop, interactionLedgerTag);
        }

         // Keys are INTERACTION_STATS constant names. The map is cleared first, and each key is
         // converted inside its own try, so one bad name affects only that entry and the loop
         // continues.
         if(tag.contains("StatCooldowns")){
            CompoundTag loadedCooldownsTag = tag.getCompound("StatCooldowns");
            pop.statCooldowns.clear();
            for(String key : loadedCooldownsTag.getAllKeys()){
                try{
                    PopInteractionHandler.INTERACTION_STATS stat = PopInteractionHandler.INTERACTION_STATS.valueOf(key);
                    pop.statCooldowns.put(stat, loadedCooldownsTag.getLong(key));
                }
                catch (IllegalArgumentException e){
                    // a statistic that no longer exists is dropped
                }
            }
        }

        pop.wasBored = tag.getBoolean("WasBored");
        pop.wasLonely = tag.getBoolean("WasLonely");

        // Only HomePosX is tested because saveData writes the three coordinates together or not at
        // all.
        if(tag.contains("HomePosX")){
            pop.setHomePosition(new BlockPos(tag.getInt("HomePosX"), tag.getInt("HomePosY"), tag.getInt("HomePosZ")));
        }

        pop.starvationCounter = tag.getInt("StarvationCounter");
    }

    
    /**
     * Writes into the caller's tag and returns that same instance, so keys it does not touch
     * remain. Enums are stored with toString, which for an enum without an override is its
     * constant name, the form loadData passes to valueOf.
     */
    public static CompoundTag saveData(PopFigure pop, CompoundTag tag) {

        tag.putBoolean("IsIncapacitated", PopStateHandler.isIncapacitated(pop));
        tag.putBoolean("IsInanimate", PopStateHandler.isInanimate(pop));
        tag.putString("Temperament", PopStateHandler.getTemperament(pop).toString());
        tag.putString("Trait", PopStateHandler.getTrait(pop).toString());
        tag.putString("SocialBias", PopStateHandler.getSocialBias(pop).toString());
        tag.putString("State", PopStateHandler.getState(pop).toString());
        tag.putString("Mood", PopStateHandler.getMood(pop).toString());
        tag.putInt("EnergyLevel", PopStateHandler.getEnergyLevel(pop));
        tag.putInt("HungerLevel", PopStateHandler.getHungerLevel(pop));
        tag.putBoolean("IsSleeping", PopStateHandler.isSleeping(pop));
        tag.putBoolean("IsPassedOut", PopStateHandler.isPassedOut(pop));
        tag.putString("SleepQuality", PopStateHandler.getSleepQuality(pop).toString());
        tag.putBoolean("IsSitting", PopStateHandler.isSitting(pop));
        tag.putBoolean("IsForcedSitting", PopStateHandler.isForcedSitting(pop));
        tag.putBoolean("IsSwimming", PopStateHandler.isSwimming(pop));
        tag.putBoolean("IsEating", PopStateHandler.isEating(pop));
        tag.putBoolean("IsVomiting", PopStateHandler.isVomiting(pop));
        tag.putBoolean("IsCrying", PopStateHandler.isCrying(pop));
        tag.putBoolean("IsTantrum", PopStateHandler.isTantrum(pop));
        tag.putBoolean("WantsUppies", PopStateHandler.wantsUppies(pop));
        tag.putBoolean("IsHurt", PopStateHandler.isHurt(pop));
        tag.putBoolean("IsGathering", PopStateHandler.isGathering(pop));
        tag.putBoolean("IsOfferingGift", PopStateHandler.isOfferingGift(pop));
        tag.putBoolean("IsAttacking", PopStateHandler.isAttacking(pop));
        tag.putBoolean("IsFleeing", PopStateHandler.isFleeing(pop));
        tag.putBoolean("IsGreeting", PopStateHandler.isGreeting(pop));
        tag.putBoolean("IsStaring", PopStateHandler.isStaring(pop));
        tag.putBoolean("CanHearMusic", PopStateHandler.canHearMusic(pop));
        tag.putBoolean("IsDancing", PopStateHandler.isDancing(pop));
        tag.putLong("LastHurtTime", PopStateHandler.getLastHurtTime(pop));
        tag.putBoolean("IsCarried", PopStateHandler.isCarried(pop));
        tag.putString("MissingLimbs", PopStateHandler.getMissingLimbs(pop));
        tag.putLong("LastPetTime", PopInteractionHandler.getLastPetTime(pop));
        tag.putString("FavouriteFood", PopFavourHandler.getFavouriteFood(pop, false));
        tag.putBoolean("FavouriteFoodDiscovered", PopFavourHandler.isFavouriteFoodDiscovered(pop));
        tag.putString("FavouriteItem", PopFavourHandler.getFavouriteItem(pop, false));
        tag.putBoolean("FavouriteItemDiscovered", PopFavourHandler.isFavouriteItemDiscovered(pop));
        tag.putLong("GiveItemLastTick", PopInventoryHandler.getGiveItemLastTick(pop));

        // Compound keys must be strings, so each UUID-keyed map is flattened into a compound keyed
        // by UUID.toString. These maps are written even when empty, so their contains checks in
        // loadData pass; the pop-time map, for instance, is then cleared to empty rather than
        // kept.
        CompoundTag playerFavourTag = new CompoundTag();

        for(Map.Entry<UUID, Integer> entry : PopFavourHandler.getPlayerFavourMap(pop).entrySet()){
            playerFavourTag.putInt(entry.getKey().toString(), entry.getValue());
        }

        tag.put("PlayerFavourMap", playerFavourTag);

        CompoundTag namesTag = new CompoundTag();

        for (Map.Entry<UUID, String> entry : PopFavourHandler.getKnownPlayerNames(pop).entrySet()) {
            namesTag.putString(entry.getKey().toString(), entry.getValue());
        }

        tag.put("KnownPlayerNames", namesTag);

        CompoundTag popFavourTag = new CompoundTag();

        for(Map.Entry<UUID, Integer> entry : PopFavourHandler.getPopFavourMap(pop).entrySet()){
            popFavourTag.putInt(entry.getKey().toString(), entry.getValue());
        }

        tag.put("PopFavourMap", popFavourTag);

        CompoundTag popTimeTag = new CompoundTag();

        for(Map.Entry<UUID, Integer> entry : pop.popTimeMap.entrySet()){
            popTimeTag.putInt(entry.getKey().toString(), entry.getValue());
        }

        tag.put("PopTimeMap", popTimeTag);

        CompoundTag popNamesTag = new CompoundTag();

        for(Map.Entry<UUID, String> entry : PopFavourHandler.getKnownPopNames(pop).entrySet()){
            popNamesTag.putString(entry.getKey().toString(), entry.getValue());
        }

        tag.put("KnownPopNames", popNamesTag);

        // Null UUIDs are skipped, which pairs with the hasUUID checks in loadData that leave the
        // field unchanged when the key is absent.
        if(PopFavourHandler.getBestFriendUUID(pop) != null){
            tag.putUUID("BestFriendUUID", PopFavourHandler.getBestFriendUUID(pop));
        }

        if(PopFavourHandler.getFavouritePlayerUUID(pop) != null){
            tag.putUUID("FavouritePlayerUUID", PopFavourHandler.getFavouritePlayerUUID(pop));
        }

        CompoundTag interactionTag = new CompoundTag();

        for(Map.Entry<UUID, Long> entry : PopInteractionHandler.getInteractionMap(pop).entrySet()){
            interactionTag.putLong(entry.getKey().toString(), entry.getValue());
        }

        tag.put("InteractionMap", interactionTag);

        CompoundTag playerSeenTag = new CompoundTag();

        for(Map.Entry<UUID, Long> entry : PopInteractionHandler.getPlayerSeenMap(pop).entrySet()){
            playerSeenTag.putLong(entry.getKey().toString(), entry.getValue());
        }

        tag.put("PlayerSeenMap", playerSeenTag);

        CompoundTag goalChanceTag = new CompoundTag();

        // Goal maps are already keyed by strings, so entries are copied without conversion.
        for(Map.Entry<String, Integer> entry : PopGoalHandler.getGoalChanceMap(pop).entrySet()){
            goalChanceTag.putInt(entry.getKey(), entry.getValue());
        }

        tag.put("GoalChanceMap", goalChanceTag);

        CompoundTag goalTimeTag = new CompoundTag();

        for(Map.Entry<String, Integer> entry : PopGoalHandler.getGoalTimeMap(pop).entrySet()){
            goalTimeTag.putInt(entry.getKey(), entry.getValue());
        }

        tag.put("GoalTimeMap", goalTimeTag);

        
        // Only non-empty slots are written. Each entry is a compound with its slot index as a byte
        // under Slot and the stack under item. With a three-slot inventory holding items in slots
        // 0 and 2, the list gets two entries, Slot 0 and Slot 2.
        ListTag inventoryTag = new ListTag();

        for (int i = 0; i < PopInventoryHandler.getInventory(pop).getContainerSize(); i++) {
            ItemStack itemStack = PopInventoryHandler.getInventory(pop).getItem(i);

            if(!itemStack.isEmpty()){
                CompoundTag slotTag = new CompoundTag();
                slotTag.putByte("Slot", (byte) i);
                // saveOptional takes the pop's registry access, which the stack needs to encode
                // its item data.
                slotTag.put("item", itemStack.saveOptional(pop.registryAccess()));
                inventoryTag.add(slotTag);
            }
        }

        tag.put("Inventory", inventoryTag);

        tag.putInt("EnergyAndHungerCounter", pop.energyAndHungerCounter);
        tag.putInt("SocialInteractionCounter", pop.socialInteractionCounter);
        tag.putInt("StarvationCounter", pop.starvationCounter);
        // Read straight from the field and stored by name, the form the SocialAction lookup in
        // loadData parses.
        tag.putString("SocialAction", pop.currentSocialAction.toString());

        // Omitted when null, matching the hasUUID check on SocialTarget during load.
        if(pop.currentSocialTarget != null){
            tag.putUUID("SocialTarget", pop.currentSocialTarget);
        }

        CompoundTag interactionLedgerTag = new CompoundTag();

        // The ledger stores an int per stat keyed by constant name. StatCooldowns uses the same
        // key form with long values, which loadData converts back one key at a time.
        for(Map.Entry<PopInteractionHandler.INTERACTION_STATS, Integer> entry : PopInteractionHandler.getInteractionLedger(pop).entrySet()){
            interactionLedgerTag.putInt(entry.getKey().toString(), entry.getValue());
        }

        tag.put("InteractionLedger", interactionLedgerTag);

        CompoundTag statCooldownsTag = new CompoundTag();

        for(Map.Entry<PopInteractionHandler.INTERACTION_STATS, Long> entry : pop.statCooldowns.entrySet()){
            statCooldownsTag.putLong(entry.getKey().toString(), entry.getValue());
        }

        tag.put("StatCooldowns", statCooldownsTag);

        tag.putBoolean("WasBored", pop.wasBored);
        tag.putBoolean("WasLonely", pop.wasLonely);

        // Home is stored as three separate ints, written only when a home position is set.
        if(pop.getHomePosition() != null){
            tag.putInt("HomePosX", pop.getHomePosition().getX());
            tag.putInt("HomePosY", pop.getHomePosition().getY());
            tag.putInt("HomePosZ", pop.getHomePosition().getZ());
        }

        return tag;
    }

}
