// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client): a key for a value carried in ModelData.
package net.neoforged.neoforge.client.model.data;

import java.util.function.Predicate;

public class ModelProperty<T> implements Predicate<T> {
    private final Predicate<T> predicate;

    public ModelProperty() {
        this(value -> true);
    }

    public ModelProperty(Predicate<T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T value) {
        return predicate.test(value);
    }
}
