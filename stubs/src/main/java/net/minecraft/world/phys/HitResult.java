// Stand-in for the Minecraft 1.21.1 host (net.minecraft): where a ray (a click) hit.
package net.minecraft.world.phys;

public abstract class HitResult {
}
