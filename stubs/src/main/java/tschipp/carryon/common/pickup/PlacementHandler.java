// Replacement for Carry On (tschipp.carryon): puts the carried entity back into the level at a position (fires EntityJoinLevelEvent).
package tschipp.carryon.common.pickup;

import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;

public class PlacementHandler {
    public static boolean tryPlaceEntity(ServerPlayer player, BlockPos pos) {
        CarryOnData carry = CarryOnDataManager.getCarryData(player);
        Level level = player.level();
        Entity carried = carry.getEntity(level);
        if (!carry.isCarrying(CarryOnData.CarryType.ENTITY) || carried == null) {
            System.out.println("[carryon] " + player.getName().getString() + " is not carrying an entity");
            return false;
        }
        Entity placed = carried.getType().create(level);
        if (placed == null) return false;
        placed.load(carried.saveWithoutId(new CompoundTag()));
        placed.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (!level.addFreshEntity(placed)) {
            System.out.println("[carryon] placing " + BuiltInRegistries.ENTITY_TYPE.getKey(placed.getType()) + " was refused");
            return false;
        }
        carry.clear();
        CarryOnDataManager.setCarryData(player, carry);
        System.out.println("[carryon] " + player.getName().getString() + " placed " + BuiltInRegistries.ENTITY_TYPE.getKey(placed.getType())
                + " at " + String.format(Locale.ROOT, "%.2f %.2f %.2f", placed.getX(), placed.getY(), placed.getZ()));
        return true;
    }
}
