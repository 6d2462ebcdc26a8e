package ru.lannevo.bettersprint.examples;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import ru.lannevo.bettersprint.BSConfig;
import ru.lannevo.bettersprint.NeoBetterSprint;
import ru.lannevo.bettersprint.client.NeoClientEvents;
import ru.lannevo.bettersprint.client.NeoConfigScreenEntry;

/**
 * The NeoForge start: it does FML's part (the mod container, both @Mod classes, the client's
 * event subscriber) and posts the game's events on NeoForge's real game bus.
 */
public final class NeoForgeExample {
    final ModContainer container = new ModContainer("bettersprint");

    /** As FML loads the mod on the client: the common @Mod class, the client one and the subscriber. */
    NeoForgeExample() {
        new NeoBetterSprint(container);
        new NeoConfigScreenEntry(container);
        NeoForge.EVENT_BUS.register(NeoClientEvents.class);
    }

    static MojangScene scene() {
        return new MojangScene(p -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p)),
                () -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()));
    }

    static float[] angles(MojangScene s, float yaw, float pitch, float roll) {
        ViewportEvent.ComputeCameraAngles e = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(s.camera, yaw, pitch, roll));
        return new float[] {e.getYaw(), e.getPitch(), e.getRoll()};
    }

    static double fov(MojangScene s, double fov, boolean configured) {
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(s.camera, fov, configured)).getFOV();
    }

    Screen openConfigScreen() {
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }

    public static void main(String[] args) {
        NeoForgeExample mod = new NeoForgeExample();
        MojangScene s = scene();
        s.playServer(target -> NeoForge.EVENT_BUS.post(new AttackEntityEvent(s.runner, target)));
        MojangScene c = scene();
        c.playClient((yaw, pitch, roll) -> angles(c, yaw, pitch, roll), fov -> fov(c, fov, true));
        double before = MojangScene.speed(c.runner);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(c.runner));
        c.serverTicks(1);
        System.out.printf("Logout at speed %.5f, then one sprint tick: speed %.5f (momentum starts again from zero)%n",
                before, MojangScene.speed(c.runner));
        BSConfig.CAMERA_SMOOTHING.set(0.16);
        System.out.printf("Configs registered: %s; stored cameraSmoothing 0.16 is read as %s%n",
                mod.container.getConfigs().keySet(), BSConfig.get().cameraSmoothing());
        Screen screen = mod.openConfigScreen();
        System.out.printf("Config button: %s with %d rows, first \"%s\"%n", screen.getClass().getSimpleName(),
                screen.children.size(), ((StringWidget) screen.children.get(0)).message.string());
    }
}
