// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a furnace (here only its facing, toward the player who placed it).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Unlike Minecraft's furnace, this stub has no LIT property and no block entity, so it never
 * smelts or holds items.
 */
public class FurnaceBlock extends HorizontalDirectionalBlock {
    private static final MapCodec<FurnaceBlock> CODEC = simpleCodec(FurnaceBlock::new);

    public FurnaceBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<FurnaceBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
}
