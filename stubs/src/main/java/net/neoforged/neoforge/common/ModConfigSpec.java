// Stand-in for NeoForge: a config spec built from paths with default values; values return their default until set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop past the root");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            Collections.addAll(comment, lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment.clear();
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.add(name);
            return p;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, List.copyOf(comment), min, max));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unbalanced push/pop: " + currentPath);
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final List<String> comment;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, T defaultValue, List<String> comment, Predicate<Object> validator) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, List<String> comment, int min, int max) {
            super(path, defaultValue, comment, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }
}
