// Replacement for Carry On (tschipp.carryon): a player with empty hands picks an entity up (fires EntityPickupEvent).
package tschipp.carryon.common.pickup;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;
import tschipp.carryon.events.EntityPickupEvent;

public class PickupHandler {
    public static boolean tryPickUpEntity(ServerPlayer player, Entity target) {
        CarryOnData carry = CarryOnDataManager.getCarryData(player);
        if (carry.isCarrying() || target instanceof Player || !target.isAlive() || !player.getMainHandItem().isEmpty()) {
            System.out.println("[carryon] cannot pick up " + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()));
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new EntityPickupEvent(player, target)).isCanceled()) {
            System.out.println("[carryon] pickup of " + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()) + " canceled");
            return false;
        }
        if (target.isPassenger()) target.stopRiding();
        carry.setEntity(target);
        CarryOnDataManager.setCarryData(player, carry);
        target.discard();
        System.out.println("[carryon] " + player.getName().getString() + " picked up " + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()));
        return true;
    }
}
