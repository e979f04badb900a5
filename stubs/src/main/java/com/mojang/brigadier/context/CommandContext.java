// Stand-in for Mojang brigadier (com.mojang.brigadier): the source and parsed arguments handed to a command.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        // A primitive class such as int.class always fails here, while brigadier maps it to its
        // wrapper first.
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return clazz.cast(value);
    }
}
