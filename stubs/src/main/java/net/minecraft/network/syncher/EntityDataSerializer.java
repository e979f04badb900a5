// Stand-in for the Minecraft 1.21.1 host (net.minecraft): how a synced value type is copied to the client.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }

    /** A serializer for an immutable type: copy returns the value itself. */
    static <T> EntityDataSerializer<T> forValueType() {
        return value -> value;
    }
}
