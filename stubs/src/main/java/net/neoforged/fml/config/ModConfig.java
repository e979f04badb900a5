// Stand-in for NeoForge FML: one config registered by a mod (type and spec).
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
