// Stand-in for the Minecraft 1.21.1 host (net.minecraft): stairs (facing and half; a full block to stand on here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

public class StairBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;

    public StairBlock(BlockState baseState, Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(HALF, Half.BOTTOM));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Minecraft also picks TOP when a side face is clicked above its middle; here only a click
        // on a downward face gives TOP.
        Half half = context.getClickedFace() == Direction.DOWN ? Half.TOP : Half.BOTTOM;
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection()).setValue(HALF, half);
    }
}
