// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
