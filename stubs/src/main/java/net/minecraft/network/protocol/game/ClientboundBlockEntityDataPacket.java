// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the data of a block entity sent to the client (its update tag).
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) {
        this.tag = tag;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess()));
    }

    public CompoundTag getTag() {
        return tag;
    }
}
