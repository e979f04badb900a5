// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a block state property over some constants of an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, values.length == 0 ? Arrays.asList(clazz.getEnumConstants()) : Arrays.asList(values));
    }

    @Override
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        // Minecraft requires StringRepresentable constants; this stub falls back to the
        // lower-cased constant name.
        return value instanceof StringRepresentable s ? s.getSerializedName() : value.name().toLowerCase(Locale.ROOT);
    }
}
