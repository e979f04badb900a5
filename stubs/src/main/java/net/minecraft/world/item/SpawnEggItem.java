// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an egg that spawns its entity type at the clicked block face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = defaultType;
    }

    /**
     * The stack's entity data is ignored, so the default type always comes back, while in
     * Minecraft that data can override the type.
     */
    public EntityType<?> getType(ItemStack stack) {
        return defaultType;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Unlike Minecraft, clicking a spawner does not set the spawner's mob.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        BlockPos spawnPos = state.getCollisionShape(level, pos).isEmpty() ? pos : pos.relative(context.getClickedFace());
        Entity entity = getType(stack).spawn(level, spawnPos, MobSpawnType.SPAWN_EGG);
        if (entity == null) return InteractionResult.FAIL;
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        if (name != null) entity.setCustomName(name);
        Player player = context.getPlayer();
        if (player == null || !player.isCreative()) stack.shrink(1);
        return InteractionResult.CONSUME;
    }
}
