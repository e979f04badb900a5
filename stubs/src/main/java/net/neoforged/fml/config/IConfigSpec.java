// Stand-in for NeoForge FML: a config specification (ModConfigSpec is the one kind).
package net.neoforged.fml.config;

public interface IConfigSpec {
}
