// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a bundle; its tooltip shows how full it is (in 64ths).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.BundleContents;

public class BundleItem extends Item {
    public BundleItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Minecraft shows a bundle's items as a tooltip image plus a translated fullness line in
     * 64ths; this stub lists each stack as text.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        BundleContents contents = stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
        for (ItemStack s : contents.items()) tooltip.add(Component.literal(s.getCount() + "x ").append(s.getHoverName()).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal(contents.weight() + "/" + BundleContents.MAX_WEIGHT).withStyle(ChatFormatting.GRAY));
    }
}
