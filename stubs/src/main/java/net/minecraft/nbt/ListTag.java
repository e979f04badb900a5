// Stand-in for the Minecraft 1.21.1 host (net.minecraft): an NBT list whose elements all have one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public ListTag() {
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return type;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    private void check(Tag t) {
        if (t.getId() == TAG_END) throw new UnsupportedOperationException("Can't add tag of type 0 to a list");
        if (type == TAG_END || list.isEmpty()) {
            type = t.getId();
        } else if (type != t.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        }
    }

    @Override
    public Tag set(int i, Tag t) {
        // With one element, set here accepts any tag and takes on its type; Minecraft's set throws
        // whenever the new tag's type differs from the list's or is the end type.
        if (list.size() > 1) check(t);
        else type = t.getId();
        return list.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.getAsString() : t.toString();
    }

    public double getDouble(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag n ? n.getAsDouble() : 0.0;
    }

    public float getFloat(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag n ? n.getAsFloat() : 0.0F;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }

    @Override
    public String getAsString() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
