// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the base of the breedable mobs (the animals).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
