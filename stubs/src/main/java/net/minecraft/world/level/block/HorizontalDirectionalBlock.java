// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block facing one of the four horizontal directions (subclasses add FACING).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected HorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }

    // Every block of the game has its codec (BlockBehaviour.simpleCodec for most).
    protected abstract MapCodec<? extends HorizontalDirectionalBlock> codec();
}
