// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the head or foot of a bed.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum BedPart implements StringRepresentable {
    HEAD, FOOT;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
