// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a jukebox: a music disc put in plays (level event 1010) until taken out (1011).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class JukeboxBlock extends BaseEntityBlock {
    public static final BooleanProperty HAS_RECORD = BlockStateProperties.HAS_RECORD;

    public JukeboxBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(HAS_RECORD, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HAS_RECORD);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new JukeboxBlockEntity(pos, state);
    }

    private static String discPath(ItemStack stack) {
        return stack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        // This stub knows a disc by its item id starting with music_disc_, where Minecraft checks
        // the stack's jukebox-playable component.
        if (state.getValue(HAS_RECORD) || !discPath(stack).startsWith("music_disc_")) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof JukeboxBlockEntity jukebox) {
            jukebox.setTheItem(stack.split(1));
            level.setBlock(pos, state.setValue(HAS_RECORD, true), 2);
            level.playSound(null, pos, SoundType.event(discPath(jukebox.getTheItem()).replace("music_disc_", "music_disc.")), SoundSource.RECORDS, 4.0F, 1.0F);
            level.levelEvent(1010, pos, 0);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!state.getValue(HAS_RECORD)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            ejectRecord(level, pos);
            level.setBlock(pos, state.setValue(HAS_RECORD, false), 2);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void ejectRecord(Level level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof JukeboxBlockEntity jukebox && !jukebox.getTheItem().isEmpty()) {
            popResource(level, pos.above(), jukebox.getTheItem());
            jukebox.setTheItem(ItemStack.EMPTY);
            level.levelEvent(1011, pos, 0);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!newState.is(this)) ejectRecord(level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
