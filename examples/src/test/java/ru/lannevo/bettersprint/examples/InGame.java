package ru.lannevo.bettersprint.examples;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.fabricmc.loader.impl.GameLauncher;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test method on a copy of its class that the stand-in Fabric loader loads, so the test
 * meets the game, the mod and its mixins as the loader joins them. The game folder is
 * {@code target/fabric-test}, started afresh with an older config file.
 */
public final class InGame implements InvocationInterceptor {
    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> call,
                                    ExtensionContext context) throws Throwable {
        invocation.skip();
        synchronized (InGame.class) {
            if (System.getProperty("fabric.gameDir") == null) FabricExample.useGameDir(Path.of("target", "fabric-test"));
        }
        GameLauncher.run(call.getExecutable().getDeclaringClass().getName(), call.getExecutable().getName());
    }
}
