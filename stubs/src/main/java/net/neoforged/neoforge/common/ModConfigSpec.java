// Stand-in for NeoForge: a config spec built from paths with default values (the mod declares its values and reads none).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec() {
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop past the root");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /**
         * Comment lines are dropped here, while NeoForge attaches them to the next defined value.
         */
        public Builder comment(String... lines) {
            return this;
        }

        /**
         * Name, default and range are ignored and the IntValue reads nothing, unlike NeoForge,
         * which records the entry with its bounds.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue();
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Unbalanced push/pop: " + currentPath);
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }
}
