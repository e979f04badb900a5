// Stand-in for NeoForge FML: one config registered by a mod (its type).
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final Type type;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
