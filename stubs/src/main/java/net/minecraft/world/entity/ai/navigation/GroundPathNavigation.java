// Stand-in for the Minecraft 1.21.1 host (net.minecraft): path navigation for walking mobs, optionally through doors.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setCanOpenDoors(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public boolean canOpenDoors() {
        return this.canOpenDoors;
    }
}
