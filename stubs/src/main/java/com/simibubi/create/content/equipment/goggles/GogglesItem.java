// Replacement for Create (com.simibubi.create): the Engineer's Goggles, worn in the head slot.
package com.simibubi.create.content.equipment.goggles;

import com.simibubi.create.AllItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class GogglesItem extends Item {
    public GogglesItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isWearingGoggles(Player player) {
        // Only the head slot counts here; Create also tests predicates that other mods add.
        return AllItems.GOGGLES.isIn(player.getItemBySlot(EquipmentSlot.HEAD));
    }
}
