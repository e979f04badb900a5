/*
 * Whenever a player breaks or places a block on the server, every pop within reach that this
 * player owns records the block type, position and game time of that action in its own fields.
 * Breaks and placements fill separate sets of fields on the pop.
 */
package com.veltetia.events;

import com.veltetia.content.custom_entities.pops.PopFigure;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "veltetia")
public class PopCopyEvents {
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.level().isClientSide()) return;

        BlockState state = event.getState();
        // inflate(16) grows the player's bounding box by 16 blocks on every side, so the search
        // area is a box, not a sphere.
        AABB searchBox = player.getBoundingBox().inflate(16.0D);

        List<PopFigure> nearbyPops = player.level().getEntitiesOfClass(PopFigure.class, searchBox,
                pop -> pop.getOwnerUUID() != null && pop.getOwnerUUID().equals(player.getUUID()));

        for (PopFigure pop : nearbyPops) {
            // Each new break overwrites the previous one, so a pop holds only the latest break
            // made near it.
            pop.targetBreakBlock = state.getBlock();
            pop.targetBreakBlockPos = event.getPos();
            pop.targetBreakBlockTime = player.level().getGameTime();
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements by players count; a placement by any other entity returns at once.
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();
        if (player.level().isClientSide()) return;

        BlockState state = event.getPlacedBlock();
        AABB searchBox = player.getBoundingBox().inflate(16.0D);

        List<PopFigure> nearbyPops = player.level().getEntitiesOfClass(PopFigure.class, searchBox,
                pop -> pop.getOwnerUUID() != null && pop.getOwnerUUID().equals(player.getUUID()));

        for (PopFigure pop : nearbyPops) {
            pop.targetPlaceBlock = state.getBlock();
            pop.targetPlaceBlockPos = event.getPos();
            pop.targetPlaceBlockTime = player.level().getGameTime();
        }
    }
}
