// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a pickaxe/axe/shovel; its tool component mines the blocks of its mineable tag.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

public class DiggerItem extends Item {
    // mineable: e.g. "mineable/pickaxe"; tier: "wooden", "stone", "iron", "diamond" (blocks of incorrect_for_<tier>_tool give no drops).
    public DiggerItem(String mineable, String tier, float speed, Item.Properties properties) {
        super(properties.stacksTo(1).component(DataComponents.TOOL, new Tool(List.of(
                Tool.Rule.deniesDrops(blockTag("incorrect_for_" + tier + "_tool")),
                Tool.Rule.minesAndDrops(blockTag(mineable), speed)), 1.0F, 1)));
    }

    private static TagKey<Block> blockTag(String path) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(path));
    }
}
