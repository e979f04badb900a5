// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a pig; wanders, and eats carrot, potato, beetroot.
package net.minecraft.world.entity.animal;

import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    private static final Set<String> FOOD = Set.of("minecraft:carrot", "minecraft:potato", "minecraft:beetroot");

    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0D).add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Fixed ids here, while Minecraft tests the pig_food item tag, which data packs can
        // change.
        return isOneOf(stack, FOOD);
    }
}
