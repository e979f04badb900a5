// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an NBT compound (string -> tag map); getters default like MC.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        // Keys keep insertion order here, whereas Minecraft's compound is backed by a HashMap, so
        // getAllKeys, copy and merge there visit keys in no set order.
        this(new LinkedHashMap<>());
    }

    protected CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Nullable
    public Tag put(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void putByte(String key, byte v) {
        tags.put(key, ByteTag.valueOf(v));
    }

    public void putShort(String key, short v) {
        tags.put(key, ShortTag.valueOf(v));
    }

    public void putInt(String key, int v) {
        tags.put(key, IntTag.valueOf(v));
    }

    public void putLong(String key, long v) {
        tags.put(key, LongTag.valueOf(v));
    }

    public void putFloat(String key, float v) {
        tags.put(key, FloatTag.valueOf(v));
    }

    public void putDouble(String key, double v) {
        tags.put(key, DoubleTag.valueOf(v));
    }

    public void putString(String key, String v) {
        tags.put(key, StringTag.valueOf(v));
    }

    public void putBoolean(String key, boolean v) {
        tags.put(key, ByteTag.valueOf(v));
    }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.size() == 4;
    }

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        int id = getTagType(key);
        return id == type || (type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE);
    }

    private NumericTag numeric(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte getByte(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0 : n.getAsByte();
    }

    public short getShort(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0 : n.getAsShort();
    }

    public int getInt(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0 : n.getAsInt();
    }

    public long getLong(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0L : n.getAsLong();
    }

    public float getFloat(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0.0F : n.getAsFloat();
    }

    public double getDouble(String key) {
        NumericTag n = numeric(key);
        return n == null ? 0.0 : n.getAsDouble();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return new CompoundTag(copy);
    }

    /** Copies other's entries into this one, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        for (String key : other.tags.keySet()) {
            Tag t = other.tags.get(key);
            if (t instanceof CompoundTag c && tags.get(key) instanceof CompoundTag mine) {
                mine.merge(c);
            } else {
                put(key, t.copy());
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        List<String> keys = new ArrayList<>(tags.keySet());
        Collections.sort(keys);
        StringBuilder b = new StringBuilder("{");
        for (String k : keys) {
            if (b.length() > 1) b.append(',');
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quoteAndEscape(k)).append(':').append(tags.get(k));
        }
        return b.append('}').toString();
    }
}
