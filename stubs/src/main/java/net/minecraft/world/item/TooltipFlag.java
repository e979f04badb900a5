// Stand-in for the Minecraft 1.21.1 host (net.minecraft): whether tooltips show advanced (F3+H) details.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
