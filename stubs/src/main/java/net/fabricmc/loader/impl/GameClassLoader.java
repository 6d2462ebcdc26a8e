package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stand-in loader's class loader: it defines the game's, Fabric API's, Mod Menu's and the
 * mod's classes itself (the mod's package also holds the host's starts and tests), each passed
 * through the Mixin transformer, and leaves every other class (the JDK, the libraries, the loader
 * itself) to its parent.
 */
final class GameClassLoader extends ClassLoader {
    private static final String[] GAME_PACKAGES = {
        "net.minecraft.", "net.fabricmc.fabric.", "com.terraformersmc.", "ru.lannevo."
    };

    static {
        registerAsParallelCapable();
    }

    GameClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGameClass(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = readClass(getParent(), name);
                if (bytes == null) throw new ClassNotFoundException(name);
                bytes = StandInMixinService.transformer().transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    static boolean isGameClass(String name) {
        for (String p : GAME_PACKAGES) {
            if (name.startsWith(p)) return true;
        }
        return false;
    }

    /** The class file's bytes as the loader finds them, or null when there is none. */
    static byte[] readClass(ClassLoader loader, String name) {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
