// Stand-in for the Minecraft 1.21.1 host (net.minecraft): data kept at a block position (containers, pop blocks), saved as NBT.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public abstract class BlockEntity {
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.worldPosition = pos.immutable();
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setChanged() {
        if (level != null) level.blockEntityChanged(worldPosition);
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    // The packet that brings this block entity's data to the client when it changes; none by default.
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    // NeoForge: the extra data this block entity gives its block model.
    public ModelData getModelData() {
        return ModelData.EMPTY;
    }

    // Copies the components of the placed item stack into this block entity (BlockItem calls it after placing).
    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyImplicitComponents(new DataComponentInput() {
            @Override
            @Nullable
            public <T> T get(DataComponentType<T> type) {
                return stack.get(type);
            }
        });
    }

    protected void applyImplicitComponents(DataComponentInput componentInput) {
    }

    protected interface DataComponentInput {
        @Nullable
        <T> T get(DataComponentType<T> type);
    }
}
