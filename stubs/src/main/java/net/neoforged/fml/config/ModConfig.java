package net.neoforged.fml.config;

/** Stand-in for NeoForge FML's ModConfig: the kind of a registered config. */
public final class ModConfig {
    private ModConfig() {}

    public enum Type {
        COMMON
    }
}
