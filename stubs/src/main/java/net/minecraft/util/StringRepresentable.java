// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a value with a lower-case serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
