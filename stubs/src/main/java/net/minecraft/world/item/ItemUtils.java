// Stand-in for the Minecraft 1.21.1 host (net.minecraft): helpers for items that turn into another item when used.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public class ItemUtils {
    // One of emptyStack is used up and the player gets filledStack (in hand if it was the last one, else in the inventory).
    public static ItemStack createFilledResult(ItemStack emptyStack, Player player, ItemStack filledStack) {
        if (player.isCreative()) {
            if (!player.getInventory().add(filledStack)) player.drop(filledStack, false);
            return emptyStack;
        }
        emptyStack.shrink(1);
        if (emptyStack.isEmpty()) return filledStack;
        if (!player.getInventory().add(filledStack)) player.drop(filledStack, false);
        return emptyStack;
    }
}
