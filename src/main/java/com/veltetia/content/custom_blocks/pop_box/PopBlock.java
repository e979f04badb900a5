/*
 * Places a Pop as a block whose only state property is FACING, which is registered in
 * createBlockStateDefinition and set once at placement. The Pop's own data lives in the
 * PopBlockEntity that newBlockEntity creates for each placed copy.
 */
package com.veltetia.content.custom_blocks.pop_box;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.NotNull;

// A placed Pop figure: faces the player who placed it and keeps the Pop's data in a PopBlockEntity.
public class PopBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, which matches the one-argument
     * constructor.
     */
    public static final MapCodec<PopBlock> CODEC = simpleCodec(PopBlock::new);

    public PopBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // Taking the opposite of the placer's look direction turns the front toward them, so a
        // player looking north places a block facing south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be added here, or setValue in getStateForPlacement throws for an unknown
        // property.
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new PopBlockEntity(pos, state);
    }
}
