package com.veltetia.content.custom_entities.pops.handlers;

import com.veltetia.content.custom_entities.pops.PopFigure;
import com.veltetia.registry.VELTETIASounds;
import com.veltetia.registry.VELTETIATags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;

public class PopInventoryHandler {
    /* Inventory Management */
    // Creates and returns a new SimpleContainer inventory for pops
    public static SimpleContainer popInventory() {
        // Eight slots that each hold at most one item, so a stack of 16 seeds takes one whole slot
        // for a single seed.
        return new SimpleContainer(8) {
            @Override
            public int getMaxStackSize() {
                return 1;
            }
        };
    }

    // Copies pop inventory from a pops nbt
    public static void setInventory(PopFigure pop, ListTag inventoryTag) {
        pop.inventory.clearContent(); // Clears the original inventory first

        // Goes through each slot entry of the inventory tag
        for (int i = 0; i < inventoryTag.size(); i++) {
            CompoundTag slotTag = inventoryTag.getCompound(i);
            // Masking with 255 turns the signed byte back into 0–255, so a slot saved as (byte)
            // 200 reads as 200 instead of -56; indexes past the container size are skipped.
            int slot = slotTag.getByte("Slot") & 255;

            // Place the item (managed from tag) as the slot item
            if (slot < pop.inventory.getContainerSize()) {
                if (slotTag.contains("item")) {
                    CompoundTag itemTag = slotTag.getCompound("item");
                    ItemStack parsedItem = ItemStack.parseOptional(pop.registryAccess(), itemTag);
                    if (!parsedItem.isEmpty()) {pop.inventory.setItem(slot, parsedItem);}
                }
            }
        }

        // Updates inventory to sync client data
        CompoundTag syncTag = new CompoundTag();
        // The incoming tag is synced as given rather than rebuilt from the container.
        syncTag.put("Inventory", inventoryTag);
        pop.syncInventory(syncTag);
    }

    // Gets the pop inventory
    public static SimpleContainer getInventory(PopFigure pop) {
        return pop.inventory;
    }

    // Updates the pop inventory data and syncs with entity data
    public static void updateInventory(PopFigure pop) {
        CompoundTag syncTag = new CompoundTag();
        ListTag inventoryTag = new ListTag();

        // Looks at each slot of the inventory
        for (int i = 0; i < pop.inventory.getContainerSize(); i++) {
            ItemStack itemStack = pop.inventory.getItem(i);

            // If not empty then save the item stack data to nbt
            if (!itemStack.isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putByte("Slot", (byte) i);
                slotTag.put("item", itemStack.saveOptional(pop.registryAccess()));
                inventoryTag.add(slotTag);
            }
        }

        // Sync single time with entity data
        syncTag.put("Inventory", inventoryTag);
        pop.syncInventory(syncTag);
    }

    // Creates a single-count copy of an item and then adds it to the pop inventory
    public static ItemStack addInventoryItem(PopFigure pop, ItemStack itemStack) {
        ItemStack toGive = itemStack.copyWithCount(1);
        // An empty input gives an empty copy, which is returned before anything is dropped or
        // synced.
        if (toGive.isEmpty()) {
            return toGive;
        }
        // A full inventory first sheds its highest-priority drop, which may free several slots, so
        // addItem below has room.
        if (!hasSpace(pop)) {dropRandomItem(pop);}
        // Compacting first means the new item lands in the first free slot after the existing
        // items.
        sortInventory(pop);
        // The returned stack is what did not fit; it is empty when the item was stored.
        ItemStack addResult = pop.inventory.addItem(toGive);
        updateInventory(pop);
        PopBrainHandler.chooseMainHandItem(pop, true);
        return addResult;
    }

    // Sets the stored inventory item for a specific pop
    public static void setInventorySlot(PopFigure pop, ItemStack itemStack, int slotIndex) {
        pop.inventory.setItem(slotIndex, itemStack);
        updateInventory(pop);
    }

    // Returns the stored inventory item for a specific pop
    public static ItemStack getInventorySlot(PopFigure pop, int slotIndex) {
        return pop.inventory.getItem(slotIndex);
    }

    // Sorts the inventory items so no gaps are left between items
    public static void sortInventory(PopFigure pop) {
        List<ItemStack> inventoryItems = new ArrayList<ItemStack>();
        // Save all inventory items and clear the inventory
        for (int i=0; i<getInventory(pop).getContainerSize(); i++) {
            ItemStack invStack = getInventorySlot(pop, i);
            if (!invStack.isEmpty()) {
                // Copied before the slot is cleared; each setInventorySlot call also runs a sync,
                // so a full inventory syncs eight times before the final one.
                inventoryItems.add(invStack.copy());
                setInventorySlot(pop, ItemStack.EMPTY, i);
            }
        }

        // Place the items back into the inventory without any gaps
        if (!inventoryItems.isEmpty()) {
            for (ItemStack invStack : inventoryItems) {
                // addItem fills the lowest empty slot first, so items keep their relative order
                // and end up packed from slot 0.
                pop.inventory.addItem(invStack);
            }
        }

        // Runs even when nothing moved, so a sort always ends with one sync.
        updateInventory(pop);
    }

    // Checks if the inventory has any food items that pops like
    public static boolean hasFood(PopFigure pop) {
        // Go through all items in an inventory and check if it is tagged with food
        for (int i=0; i<getInventory(pop).getContainerSize(); i++) {
            ItemStack itemStack = getInventorySlot(pop, i);
            if (!itemStack.isEmpty()) {
                if (itemStack.is(VELTETIATags.Items.POP_FOOD_LOVES) || itemStack.is(VELTETIATags.Items.POP_FOOD_LIKES)
                        || itemStack.is(VELTETIATags.Items.POP_FOOD_DISLIKES)) {
                    return true;
                }
            }
        }

        return false;
    }

    // Checks if the inventory has any items that are plantable
    public static boolean hasPlantableItem(PopFigure pop) {
        // Go through all items in an inventory and check if it's tagged with plantable
        for (int i=0; i<getInventory(pop).getContainerSize(); i++) {
            ItemStack itemStack = getInventorySlot(pop, i);
            if (!itemStack.isEmpty() && itemStack.is(VELTETIATags.Items.POP_PLANTABLE)) {return true;}
        }

        return false;
    }

    // Checks if any inventory slot has an item
    public static boolean hasItems(PopFigure pop) {
        for (int i=0; i<getInventory(pop).getContainerSize(); i++) {
            ItemStack itemStack = getInventorySlot(pop, i);
            if (!itemStack.isEmpty()) {return true;}
        }
        return false;
    }

    // Checks if there is any inventory slot that has no items
    public static boolean hasSpace(PopFigure pop) {
        for (int i=0; i<pop.inventory.getContainerSize(); i++) {
            ItemStack itemStack = pop.inventory.getItem(i);
            if (itemStack.isEmpty()) {return true;}
        }

        return false;
    }

    // Checks if a pop has an item in its hand
    public static boolean hasItemInHand(PopFigure pop) {
        return !pop.getMainHandItem().isEmpty();
    }

    // Empties both of the pop's hands
    public static void clearItemInHand(PopFigure pop) {
        pop.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        pop.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    /* Item Dropping */
    // Pop drops a specific item from their inventory at a specified slot
    public static void dropItem(PopFigure pop, int slot) {
        ItemStack itemStack = getInventorySlot(pop, slot);

        if (!itemStack.isEmpty()) {
            pop.spawnAtLocation(itemStack.copy());
            setInventorySlot(pop, ItemStack.EMPTY, slot);

            ItemStack mainHandStack = pop.getMainHandItem();
            // Both hands are emptied when the held item matches what was just dropped.
            if (!mainHandStack.isEmpty() && ItemStack.isSameItemSameComponents(mainHandStack, itemStack)) {
                clearItemInHand(pop);
            }
        }
    }

    // Pop drops all items from their inventory
    public static void dropAllItems(PopFigure pop) {
        // Item entities are only spawned on the server side.
        if (!pop.level().isClientSide) {
            for (int i = 0; i < getInventory(pop).getContainerSize(); i++) {
                ItemStack invStack = getInventorySlot(pop, i);
                if (!invStack.isEmpty()) {
                    // dropItem reads the slot again itself, so this check only skips empty slots
                    // early.
                    PopInventoryHandler.dropItem(pop, i);
                }
            }
        }
    }

    // Pop drops the first inventory item that matches their main hand item
    public static void dropMainHandItem(PopFigure pop) {
        ItemStack mainHandStack = pop.getMainHandItem();
        if (mainHandStack.isEmpty()) {
            return;
        }

        // Drop the first matching instance of the held item
        for (int i = 0; i < getInventory(pop).getContainerSize(); ++i) {
            ItemStack invStack = getInventorySlot(pop, i);
            // Only the first match is dropped, even when several slots hold the same item.
            if (!invStack.isEmpty() && ItemStack.isSameItemSameComponents(invStack, mainHandStack)) {
                PopInventoryHandler.dropItem(pop, i);
                return;
            }
        }
    }

    // Pop drops one of its inventory items
    public static void dropRandomItem(PopFigure pop) {
        List<ItemStack> potentialItems = new ArrayList<>();

        // Add any found items to a potential drop
        for (int i=0; i<getInventory(pop).getContainerSize(); i++) {
            ItemStack invStack = getInventorySlot(pop, i);
            if (!invStack.isEmpty()) {
                potentialItems.add(invStack.copy());
            }
        }

        if (!potentialItems.isEmpty()) {
            List<Integer> dropScore = new ArrayList<Integer>();
            // Calculate scores to determine the priority order for dropping, where higher numbers/priority are dropped first
            for (ItemStack potentialItem : potentialItems) {
                // Lower scores are kept longer; unlisted items score 7, which places them between
                // playful items and disliked food.
                if (potentialItem.is(PopFavourHandler.getFavouriteItemItem(pop))) {dropScore.add(1);} // Favourite item is kept longest
                else if (potentialItem.is(PopFavourHandler.getFavouriteFoodItem(pop))) {dropScore.add(2);} // Favourite food
                else if (potentialItem.is(VELTETIATags.Items.POP_FOOD_SPECIAL)) {dropScore.add(3);} // Special food
                else if (potentialItem.is(VELTETIATags.Items.POP_FOOD_LOVES)) {dropScore.add(4);} // Loved food
                else if (potentialItem.is(VELTETIATags.Items.POP_FOOD_LIKES)) {dropScore.add(5);} // Liked food
                else if (potentialItem.is(VELTETIATags.Items.POP_PLAYFUL_ITEM_LIST)) {dropScore.add(6);} // Playful items
                else if (potentialItem.is(VELTETIATags.Items.POP_FOOD_DISLIKES)) {dropScore.add(8);} // Disliked food
                else if (potentialItem.is(VELTETIATags.Items.POP_FOOD_HATES)) {dropScore.add(9);} // Hated food is dropped first
                else {dropScore.add(7);} // Any other item
            }

            // Determines which item has the highest drop priority
            int highestScore = 0;
            ItemStack dropStack = ItemStack.EMPTY; // Defaults the drop item to empty
            for (int i=0; i<dropScore.size(); i++) {
                // Using >= means ties go to the later slot; every score is at least 1, so a
                // non-empty list always picks some stack here.
                if (dropScore.get(i) >= highestScore) {
                    highestScore = dropScore.get(i);
                    dropStack = potentialItems.get(i);
                }
            }

            if (!dropStack.isEmpty()) {
                // Drops all items from the inventory that match the chosen drop item
                for (int i=0; i<getInventory(pop).getContainerSize(); i++) {
                    ItemStack invStack = getInventorySlot(pop, i);
                    // Every slot holding the same item and components is dropped, not just one, so
                    // two identical hated foods both leave together.
                    if (ItemStack.isSameItemSameComponents(dropStack, invStack)) {
                        dropItem(pop, i);
                    }
                }
            }
        }
    }

    /* Item Management */
    // Sets the pop giveItemLastTick variable to an input
    public static void setGiveItemLastTick(PopFigure pop, long tick) {
        pop.giveItemLastTick = tick;
        pop.syncGiveItemLastTick();
    }

    // Gets the last tick a pop was given an item
    public static long getGiveItemLastTick(PopFigure pop) {
        return pop.giveItemLastTick;
    }

    // Resets the giveItemLastTick variable
    public static void resetGiveItemLastTick(PopFigure pop) {
        // -1 marks that no item has been given yet.
        pop.giveItemLastTick = -1l;
        pop.syncGiveItemLastTick();
    }

    // Calculates the ticks since the pop was last given an item
    public static int getTicksSinceLastGivenItem(PopFigure pop) {
        // With the reset value of -1, this is game time plus one; the long difference is cut down
        // to int.
        return (int) (pop.level().getGameTime() - getGiveItemLastTick(pop));
    }

    /* Bundle Usage */
    // Makes a pop transfer their inventory items to a bundle
    public static void transferItemsToBundle(PopFigure pop, ItemStack bundleStack) {
        // Getting bundle contents
        BundleContents bundleContents = bundleStack.get(DataComponents.BUNDLE_CONTENTS);
        // A bundle without the component is treated as an empty bundle.
        if (bundleContents == null) {
            bundleContents = BundleContents.EMPTY;
        }
        BundleContents.Mutable mutableContents = new BundleContents.Mutable(bundleContents);

        // Insert items into the bundle
        for (int i=0; i<getInventory(pop).getContainerSize(); i++) {
            ItemStack invStack = getInventorySlot(pop, i);
            if (!invStack.isEmpty()) {
                // tryInsert returns how many items went in; since every slot holds a single item,
                // any non-zero result means the whole item moved, and items that did not fit stay
                // in the inventory.
                if (mutableContents.tryInsert(invStack) != 0) {
                    setInventorySlot(pop, ItemStack.EMPTY, i);
                }
            }
        }
        bundleStack.set(DataComponents.BUNDLE_CONTENTS, mutableContents.toImmutable());
        // Both hands are cleared even when nothing fitted in the bundle.
        clearItemInHand(pop);
        pop.playPopSound(VELTETIASounds.POP_BUNDLE_SFX, null, null);
    }
}
