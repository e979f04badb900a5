// Stand-in for the Minecraft 1.21.1 host (net.minecraft): the properties of a block and every state they combine into.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties;
    private final List<S> states;

    private StateDefinition(Map<String, Property<?>> properties, List<S> states) {
        this.properties = properties;
        this.states = states;
    }

    public S any() {
        return states.getFirst();
    }

    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, S> table);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are rejected here. Minecraft's builder also throws for a property
         * whose name or value names break its naming pattern, and for one with fewer than two
         * possible values.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has property " + p.getName() + " twice");
                properties.put(p.getName(), p);
            }
            return this;
        }

        // Every combination of property values, in property order; the table lets a state find its neighbours.
        public StateDefinition<O, S> create(Factory<O, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (Property<?> p : properties.values()) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> combo : combos) {
                    for (Comparable<?> v : p.getPossibleValues()) {
                        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                        m.put(p, v);
                        next.add(m);
                    }
                }
                combos = next;
            }
            Map<Map<Property<?>, Comparable<?>>, S> table = new HashMap<>();
            List<S> states = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                S state = factory.create(owner, java.util.Collections.unmodifiableMap(combo), table);
                table.put(combo, state);
                states.add(state);
            }
            return new StateDefinition<>(java.util.Collections.unmodifiableMap(properties), List.copyOf(states));
        }
    }
}
