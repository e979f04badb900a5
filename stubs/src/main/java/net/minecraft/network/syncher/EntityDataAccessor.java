// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the id and value type of one synced entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof EntityDataAccessor<?> a && a.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "<entity data: " + id + ">";
    }
}
