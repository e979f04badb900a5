// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a use-on context for placing a block (target = clicked block if replaceable, else the next one out).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        super(level, player, hand, stack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    // The block the new one is placed against (the block that was clicked).
    public BlockPos getPlacedAgainstPos() {
        return super.getClickedPos();
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    public Direction getNearestLookingDirection() {
        if (getPlayer() == null) return Direction.DOWN;
        float pitch = getPlayer().getXRot();
        if (pitch < -45.0F) return Direction.UP;
        if (pitch > 45.0F) return Direction.DOWN;
        return getHorizontalDirection();
    }
}
