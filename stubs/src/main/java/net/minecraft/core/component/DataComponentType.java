// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a kind of item data component; persistent ones know how to write/read NBT.
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import org.jetbrains.annotations.Nullable;

public class DataComponentType<T> {
    /**
     * Values go straight to and from NBT through these two functions, whereas Minecraft's
     * component types carry a Codec and a network StreamCodec instead.
     */
    @Nullable private final Function<T, Tag> encoder;
    @Nullable private final Function<Tag, T> decoder;

    private DataComponentType(@Nullable Function<T, Tag> encoder, @Nullable Function<Tag, T> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public boolean isTransient() {
        return encoder == null;
    }

    @Nullable
    public Tag encode(T value) {
        return encoder == null ? null : encoder.apply(value);
    }

    @Nullable
    public T decode(Tag tag) {
        return decoder == null ? null : decoder.apply(tag);
    }

    @Override
    public String toString() {
        Object id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return id == null ? "unregistered component" : id.toString();
    }

    public static class Builder<T> {
        private Function<T, Tag> encoder;
        private Function<Tag, T> decoder;

        public Builder<T> persistent(Function<T, Tag> encoder, Function<Tag, T> decoder) {
            this.encoder = encoder;
            this.decoder = decoder;
            return this;
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>(encoder, decoder);
        }
    }
}
