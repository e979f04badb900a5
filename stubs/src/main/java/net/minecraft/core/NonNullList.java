// Stand-in for the Minecraft 1.21.1 host (net.minecraft): a list without nulls; fixed size when made withSize.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import org.jetbrains.annotations.Nullable;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    @Nullable
    private final E defaultValue;

    protected NonNullList(List<E> list, @Nullable E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] array = new Object[size];
        Arrays.fill(array, defaultValue);
        return new NonNullList<>(Arrays.asList((E[]) array), defaultValue);
    }

    @Override
    public E get(int i) {
        return list.get(i);
    }

    @Override
    public E set(int i, E value) {
        return list.set(i, Objects.requireNonNull(value));
    }

    @Override
    public void add(int i, E value) {
        list.add(i, Objects.requireNonNull(value));
    }

    @Override
    public E remove(int i) {
        return list.remove(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            super.clear();
        } else {
            for (int i = 0; i < size(); i++) set(i, defaultValue);
        }
    }
}
