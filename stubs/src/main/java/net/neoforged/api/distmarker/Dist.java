// Stand-in for NeoForge (net.neoforged.api.distmarker): which physical side code runs on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
