// Stand-in for NeoForge 21.1 (net.neoforged.neoforge): events about a block in a level: broken by a player, placed by an entity (both cancellable).
package net.neoforged.neoforge.event.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final BlockPos pos;
    private final BlockState state;

    /**
     * The level is dropped here, so there is no getLevel as in NeoForge.
     */
    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        @Nullable
        private final Entity entity;

        /**
         * placedAgainst is ignored, so there is no getPlacedAgainst as in NeoForge.
         */
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, BlockState placedAgainst, @Nullable Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
        }

        @Nullable
        public Entity getEntity() { return entity; }
        public BlockState getPlacedBlock() { return getState(); }
    }
}
