// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a trapdoor that opens by hand.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;

    private static final MapCodec<TrapDoorBlock> CODEC = simpleCodec(TrapDoorBlock::new);

    public TrapDoorBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(OPEN, false).setValue(POWERED, false).setValue(HALF, Half.BOTTOM));
    }

    @Override
    protected MapCodec<TrapDoorBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN, POWERED, HALF);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // When a block's side is clicked, Minecraft faces the trapdoor that way and picks the half
        // by click height; this stub always uses the player's direction.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()).setValue(HALF, context.getClickedFace() == Direction.DOWN ? Half.TOP : Half.BOTTOM);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        boolean open = !state.getValue(OPEN);
        level.setBlock(pos, state.setValue(OPEN, open), 10);
        // This stub always uses wooden sounds and opens any trapdoor by hand; Minecraft takes both
        // from the trapdoor's block set type.
        level.playSound(player, pos, SoundType.event(open ? "block.wooden_trapdoor.open" : "block.wooden_trapdoor.close"), SoundSource.BLOCKS, 1.0F, 1.0F);
        level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // Open, it lets mobs through.
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Minecraft's trapdoor collides as a thin plate, along the top or bottom when closed and
        // upright at one side when open; this stub gives a full cube or nothing.
        return state.getValue(OPEN) ? Shapes.empty() : Shapes.block();
    }
}
