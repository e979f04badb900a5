// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the attribute supplier of each living entity type,
// filled by the host from EntityAttributeCreationEvent (and by vanilla kinds).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.PLAYER, Player.createAttributes().build());
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    @Nullable
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }
}
