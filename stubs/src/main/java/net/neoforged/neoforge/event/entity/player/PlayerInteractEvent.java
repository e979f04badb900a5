// Stand-in for NeoForge 21.1 (net.neoforged.neoforge): fired when a player right-clicks a block or an entity; cancelling stops the click.
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    /**
     * The face is dropped and there is no getFace or getHand, unlike NeoForge, which keeps both
     * for handlers.
     */
    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public ItemStack getItemStack() { return getEntity().getItemInHand(hand); }
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().level(); }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, Direction face) {
            super(player, hand, pos, face);
        }
    }

    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.blockPosition(), null);
        }
    }
}
