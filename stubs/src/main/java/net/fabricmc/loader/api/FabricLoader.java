package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.GameLauncher;

/**
 * Stand-in for Fabric Loader's FabricLoader. The config folder is {@code config} under the game
 * folder, which the system property {@code fabric.gameDir} sets (the working folder by default).
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).resolve("config");
    }

    /** The entrypoints that fabric.mod.json lists under the key, made in the game's class loader. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return GameLauncher.entrypoints(key, type);
    }
}
