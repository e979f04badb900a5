// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a button: pressed (POWERED) for some ticks, then it pops back out.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Faces only horizontally in this stub; Minecraft's button can also mount on floors and ceilings
 * through a FACE property.
 */
public class ButtonBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    private final String sound;
    private final int ticksToStayPressed;

    // sound: "wooden_button" / "stone_button" (block.<sound>.click_on / click_off).
    public ButtonBlock(String sound, int ticksToStayPressed, Properties properties) {
        super(properties);
        this.sound = sound;
        this.ticksToStayPressed = ticksToStayPressed;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(POWERED, false));
    }

    @Override
    protected MapCodec<ButtonBlock> codec() {
        return simpleCodec(properties -> new ButtonBlock(sound, ticksToStayPressed, properties));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (state.getValue(POWERED)) return InteractionResult.CONSUME;
        press(state, level, pos, player);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    public void press(BlockState state, Level level, BlockPos pos, @Nullable Player player) {
        level.setBlock(pos, state.setValue(POWERED, true), 3);
        level.scheduleTick(pos, this, ticksToStayPressed);
        level.playSound(player, pos, SoundType.event("block." + sound + ".click_on"), SoundSource.BLOCKS, 1.0F, 1.0F);
        // Sends BLOCK_CHANGE, where Minecraft's button sends BLOCK_ACTIVATE when pressed.
        level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Releases whenever the tick comes; Minecraft keeps a wooden button down while an arrow
        // touches it and sends BLOCK_DEACTIVATE on release.
        if (!state.getValue(POWERED)) return;
        level.setBlock(pos, state.setValue(POWERED, false), 3);
        level.playSound(null, pos, SoundType.event("block." + sound + ".click_off"), SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
