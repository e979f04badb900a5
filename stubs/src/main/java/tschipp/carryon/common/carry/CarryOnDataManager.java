// Replacement for Carry On (tschipp.carryon): the carry data of each player, by player UUID.
package tschipp.carryon.common.carry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;

public class CarryOnDataManager {
    private static final Map<UUID, CarryOnData> DATA = new HashMap<>();

    public static CarryOnData getCarryData(Player player) {
        return DATA.computeIfAbsent(player.getUUID(), id -> new CarryOnData());
    }

    public static void setCarryData(Player player, CarryOnData data) {
        DATA.put(player.getUUID(), data);
    }
}
