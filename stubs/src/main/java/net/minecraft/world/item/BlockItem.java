// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an item that places its block (and fills the block entity from the stack's components).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.jetbrains.annotations.Nullable;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    // Places the block at the context's position; on the server fires EntityPlaceEvent (undone if canceled).
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = getPlacementState(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockState oldState = level.getBlockState(pos);
        if (!level.setBlock(pos, state, 11)) return InteractionResult.FAIL;
        BlockState placed = level.getBlockState(pos);
        if (placed.is(state.getBlock())) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                blockEntity.applyComponentsFromItemStack(stack);
                blockEntity.setChanged();
            }
            placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        }
        if (!level.isClientSide()) {
            BlockState against = level.getBlockState(context.getPlacedAgainstPos());
            BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(level, pos, placed, against, player);
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
                level.setBlock(pos, oldState, 11);
                return InteractionResult.FAIL;
            }
        }
        // Minecraft scales volume and pitch from the block's sound type and also sends a
        // block-place game event and the placed-block advancement trigger; this stub plays fixed
        // values and does neither.
        level.playSound(player, pos, placed.getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1.0F, 0.8F);
        if (player == null || !player.isCreative()) stack.shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Nullable
    protected BlockState getPlacementState(BlockPlaceContext context) {
        // Minecraft also rejects a state that would be obstructed by entities at the position;
        // this stub checks only canSurvive.
        BlockState state = block.getStateForPlacement(context);
        return state != null && state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }
}
