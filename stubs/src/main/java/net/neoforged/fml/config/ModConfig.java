// Stand-in for NeoForge FML: one config registered by a mod (type, spec, file name).
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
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
