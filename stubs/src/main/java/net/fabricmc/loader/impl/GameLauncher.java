package net.fabricmc.loader.impl;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader's launcher, on the client side. It reads {@code fabric.mod.json} from
 * the class path, starts the served Mixin library with the mixin configs it names, loads the game
 * and the mod through a class loader that applies them, and calls the main and client entrypoints.
 */
public final class GameLauncher {
    private static ClassLoader gameLoader;
    private static JsonObject modJson;

    private GameLauncher() {}

    /** Starts the game once in this JVM and gives its class loader. */
    public static synchronized ClassLoader start() {
        if (gameLoader != null) return gameLoader;
        try (Reader r = new InputStreamReader(
                GameLauncher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            modJson = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("No readable fabric.mod.json on the class path", e);
        }
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        gameLoader = new GameClassLoader(GameLauncher.class.getClassLoader());
        MixinBootstrap.init();
        for (JsonElement config : modJson.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        enterDefaultPhase();
        for (ModInitializer main : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            main.onInitialize();
        }
        for (ClientModInitializer client : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            client.onInitializeClient();
        }
        return gameLoader;
    }

    /** The configs are added in the pre-init phase; the game's classes load in the default one. */
    private static void enterDefaultPhase() {
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start the Mixin environment", e);
        }
    }

    /**
     * Runs a method with no arguments of the named class as loaded by the game's class loader,
     * on a new instance unless the method is static. This is how the host's own code joins the game.
     */
    public static void run(String className, String methodName) throws Throwable {
        Class<?> type = Class.forName(className, true, start());
        Method method = type.getDeclaredMethod(methodName);
        method.setAccessible(true);
        Object target = null;
        if (!Modifier.isStatic(method.getModifiers())) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            target = constructor.newInstance();
        }
        try {
            method.invoke(target);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public static <T> List<T> entrypoints(String key, Class<T> type) {
        start();
        List<T> result = new ArrayList<>();
        JsonObject all = modJson.getAsJsonObject("entrypoints");
        if (!all.has(key)) return result;
        for (JsonElement name : all.getAsJsonArray(key)) {
            try {
                Class<?> c = Class.forName(name.getAsString(), true, gameLoader);
                result.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return result;
    }
}
