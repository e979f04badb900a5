// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a two-block bed (foot where placed, head ahead of it), 9/16 high.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The constructor takes no dye colour in this stub, while Minecraft's BedBlock takes a DyeColor
 * that its codec also carries.
 */
public class BedBlock extends HorizontalDirectionalBlock {
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 9.0, 16.0);

    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
    public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;

    private static final MapCodec<BedBlock> CODEC = simpleCodec(BedBlock::new);

    public BedBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, BedPart.FOOT).setValue(OCCUPIED, false));
    }

    @Override
    protected MapCodec<BedBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, OCCUPIED);
    }

    private static BlockPos otherPart(BlockState state, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        return state.getValue(PART) == BedPart.FOOT ? pos.relative(facing) : pos.relative(facing.getOpposite());
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection();
        // Only replaceability is checked here; Minecraft also refuses a head position outside the
        // world border.
        if (!context.getLevel().getBlockState(context.getClickedPos().relative(facing)).canBeReplaced()) return null;
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Places the head on both client and server; Minecraft does this only when the level is
        // not client-side.
        level.setBlock(pos.relative(state.getValue(FACING)), state.setValue(PART, BedPart.HEAD), 3);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!newState.is(this)) {
            BlockPos other = otherPart(state, pos);
            BlockState otherState = level.getBlockState(other);
            if (otherState.is(this) && otherState.getValue(PART) != state.getValue(PART)) level.removeBlock(other, false);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // 9/16 high, as Minecraft
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return SHAPE;
    }
}
