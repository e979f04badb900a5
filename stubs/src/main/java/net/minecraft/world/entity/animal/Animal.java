// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a farm animal: the food it eats, and its goals.
package net.minecraft.world.entity.animal;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public abstract boolean isFood(ItemStack stack);

    protected static boolean isOneOf(ItemStack stack, Set<String> itemIds) {
        return !stack.isEmpty() && itemIds.contains(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
    }

    @Override
    protected void registerGoals() {
        // Minecraft's Animal registers no goals of its own, and each animal type adds its own set,
        // whereas here every subclass gets these four.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }
}
