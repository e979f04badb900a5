// Replacement for Create (com.simibubi.create): the contraption controls block; its on/off switch lives in its block entity.
package com.simibubi.create.content.contraptions.actors.contraptionControls;

import com.simibubi.create.AllBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extends Block directly, whereas Create's block extends its ControlsBlock and gets getBlockEntity
 * from the IBE interface.
 */
public class ContraptionControlsBlock extends Block implements EntityBlock {
    public ContraptionControlsBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ContraptionControlsBlockEntity(AllBlocks.CONTRAPTION_CONTROLS_BE, pos, state);
    }

    public ContraptionControlsBlockEntity getBlockEntity(BlockGetter level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof ContraptionControlsBlockEntity be ? be : null;
    }
}
