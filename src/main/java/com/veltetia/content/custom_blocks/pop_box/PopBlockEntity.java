package com.veltetia.content.custom_blocks.pop_box;

import com.veltetia.registry.VELTETIABlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Keeps a captured Pop's saved data and custom name while it sits as a block (from the placed pop item).
public class PopBlockEntity extends BlockEntity {

    // Which limbs are missing ("NNNN" = left arm, right arm, left leg, right leg; 'Y' = missing)
    public static final ModelProperty<String> MISSING_LIMBS = new ModelProperty<>();
    // Which face to show: NORMAL, TIRED, SLEEP, WILD or ANGRY
    public static final ModelProperty<String> POP_STATE = new ModelProperty<>();

    private CompoundTag popData = new CompoundTag();
    private @Nullable Component customName;

    public PopBlockEntity(BlockPos pos, BlockState state) {
        super(VELTETIABlockEntities.POP_BLOCK_ENTITY.get(), pos, state);
    }

    public CompoundTag getPopData() {
        return this.popData;
    }

    public boolean hasCustomName() {
        return this.customName != null;
    }

    public @Nullable Component getCustomName() {
        return this.customName;
    }

    // Take the Pop's data and name from the placed pop item
    @Override
    protected void applyImplicitComponents(@NotNull DataComponentInput componentInput) {
        CustomData customData = componentInput.get(DataComponents.CUSTOM_DATA);
        this.popData = customData != null ? customData.copyTag() : new CompoundTag();
        this.customName = componentInput.get(DataComponents.CUSTOM_NAME);
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("PopData", this.popData.copy());
        if (this.customName != null) {
            tag.putString("CustomName", this.customName.getString());
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.popData = tag.getCompound("PopData").copy();
        this.customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(@NotNull HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    // Sends the data to the client when the block is placed or changed, so its model shows the lost limbs and the face
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public @NotNull ModelData getModelData() {
        String missingLimbs = this.popData.getString("MissingLimbs");
        return ModelData.builder()
                .with(MISSING_LIMBS, missingLimbs.length() < 4 ? "NNNN" : missingLimbs)
                .with(POP_STATE, getPopState())
                .build();
    }

    // The face the block shows, from the saved state, mood and sleep
    private String getPopState() {
        if (this.popData.getBoolean("IsSleeping") || this.popData.getBoolean("IsPassedOut")) return "SLEEP";
        if (this.popData.getString("Mood").equals("ANGRY")) return "ANGRY";
        String state = this.popData.getString("State");
        if (state.equals("WILD")) return "WILD";
        if (state.equals("TIRED") || state.equals("EXHAUSTED")) return "TIRED";
        return "NORMAL";
    }
}
