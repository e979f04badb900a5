// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block facing any of the six directions (subclasses add FACING).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    protected DirectionalBlock(Properties properties) {
        super(properties);
    }
}
