// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the disc in a jukebox, saved under "RecordItem".
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.JUKEBOX, pos, state);
    }

    public ItemStack getTheItem() {
        return item;
    }

    /**
     * Minecraft's setter also starts or stops the song and updates the block's HAS_RECORD state;
     * this stub only stores the stack.
     */
    public void setTheItem(ItemStack stack) {
        item = stack;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (!item.isEmpty()) tag.put("RecordItem", item.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        item = tag.contains("RecordItem") ? ItemStack.parseOptional(registries, tag.getCompound("RecordItem")) : ItemStack.EMPTY;
    }
}
