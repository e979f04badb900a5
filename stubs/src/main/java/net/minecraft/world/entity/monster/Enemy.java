// Stand-in for the Minecraft 1.21.1 host (net.minecraft): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
