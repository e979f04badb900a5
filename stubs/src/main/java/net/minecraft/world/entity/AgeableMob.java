// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a mob with an age (negative while a baby), growing each tick.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public boolean isBaby() {
        return getAge() < 0;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive() && !level().isClientSide()) {
            if (age < 0) setAge(age + 1);
            else if (age > 0) setAge(age - 1);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Age", getAge());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setAge(tag.getInt("Age"));
    }
}
