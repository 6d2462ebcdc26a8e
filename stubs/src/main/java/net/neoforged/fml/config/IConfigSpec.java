package net.neoforged.fml.config;

/** Stand-in for NeoForge FML's IConfigSpec: a config specification FML can hold for a mod. */
public interface IConfigSpec {
}
