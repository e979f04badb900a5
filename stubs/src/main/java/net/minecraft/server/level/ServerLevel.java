// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the server's level; prints particles, mirrors block changes (and block entities' update packets) to the client level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    // The client's level (the host sets it): block changes and level events reach it as packets would.
    @Nullable
    public Level client;

    public ServerLevel() {
        super(false);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !e.isRemoved()) list.add(p);
        return list;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid) && !e.isRemoved()) return e;
        return null;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xOffset, double yOffset, double zOffset, double speed) {
        System.out.println("[particle] " + BuiltInRegistries.PARTICLE_TYPE.getKey(type.getType()) + " at " + fmt(x) + " " + fmt(y) + " " + fmt(z) + " x" + count);
        return count;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed && client != null) {
            client.setBlock(pos, state, flags);
            blockEntityChanged(pos);
        }
        return changed;
    }

    @Override
    public void blockEntityChanged(BlockPos pos) {
        BlockEntity be = getBlockEntity(pos);
        BlockEntity copy = client != null ? client.getBlockEntity(pos) : null;
        // as the game sends it: only a block entity that has an update packet reaches the client
        if (be != null && copy != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) copy.loadWithComponents(packet.getTag(), registryAccess());
    }

    @Override
    public void levelEvent(int type, BlockPos pos, int data) {
        super.levelEvent(type, pos, data);
        if (client != null) client.levelEvent(type, pos, data);
    }
}
