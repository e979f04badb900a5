// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an NBT byte.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(byte data) {
        // A new tag per call here; Minecraft returns a cached one.
        return new ByteTag(data);
    }

    public static ByteTag valueOf(boolean data) {
        return data ? ONE : ZERO;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
