/*
 * Shows a block item's pop stats in its hover tooltip, reading them from the stack's custom data
 * component. Each of six optional keys adds one coloured line in a fixed order, and the standard
 * block item tooltip lines are added after them.
 */
package com.veltetia.content.custom_items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;

public class PopBlockItem extends BlockItem {

    public PopBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // A stack without a custom data component adds no stat lines and shows only the inherited
        // tooltip lines.
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            // copyTag returns a copy, so reading from it here never changes the data stored on the
            // stack.
            CompoundTag tag = customData.copyTag();
            // Each key is checked on its own, so a missing key just leaves out its line; a tag
            // holding only Mood shows only the Mood line.
            if (tag.contains("Trait")) {
                String trait = tag.getString("Trait");
                tooltipComponents.add(Component.literal("Trait: " + trait).withStyle(ChatFormatting.DARK_PURPLE));
            }
            if (tag.contains("SocialBias")) {
                String socialBias = tag.getString("SocialBias");
                tooltipComponents.add(Component.literal("Social Bias: " + socialBias).withStyle(ChatFormatting.BLUE));
            }
            if (tag.contains("State")) {
                String state = tag.getString("State");
                tooltipComponents.add(Component.literal("State: " + state).withStyle(ChatFormatting.AQUA));
            }
            if (tag.contains("Mood")) {
                String mood = tag.getString("Mood");
                tooltipComponents.add(Component.literal("Mood: " + mood).withStyle(ChatFormatting.GOLD));
            }
            if (tag.contains("EnergyLevel")) {
                int energy = tag.getInt("EnergyLevel");
                // The "/ 9" and "/ 10" maxima are fixed text and the stored number is printed as
                // is, so a stored 12 reads "Energy: 12 / 9".
                tooltipComponents.add(Component.literal("Energy: " + energy + " / 9").withStyle(ChatFormatting.GREEN));
            }
            if (tag.contains("HungerLevel")) {
                int hunger = tag.getInt("HungerLevel");
                tooltipComponents.add(Component.literal("Hunger: " + hunger + " / 10").withStyle(ChatFormatting.RED));
            }
        }
        // The stat lines are added first, so they appear above the standard block item lines.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
