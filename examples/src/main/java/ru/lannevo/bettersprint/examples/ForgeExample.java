package ru.lannevo.bettersprint.examples;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;

import ru.lannevo.bettersprint.BSConfig;
import ru.lannevo.bettersprint.ForgeBetterSprint;
import ru.lannevo.bettersprint.ForgeEvents;
import ru.lannevo.bettersprint.client.ClientEvents;

/**
 * The Forge start: it does Forge's part (the @Mod class, then its @Mod.EventBusSubscriber
 * classes, ClientEvents on the client only) and posts the game's events on the game bus.
 */
public final class ForgeExample {

    /** As Forge loads the mod on the client. */
    ForgeExample() {
        new ForgeBetterSprint();
        MinecraftForge.EVENT_BUS.register(ForgeEvents.class);
        MinecraftForge.EVENT_BUS.register(ClientEvents.class);
    }

    static MojangScene scene() {
        return new MojangScene(p -> MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p)),
                () -> MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END)));
    }

    static float[] angles(float yaw, float pitch, float roll) {
        ViewportEvent.ComputeCameraAngles e = new ViewportEvent.ComputeCameraAngles(yaw, pitch, roll);
        MinecraftForge.EVENT_BUS.post(e);
        return new float[] {e.getYaw(), e.getPitch(), e.getRoll()};
    }

    static double fov(double fov, boolean configured) {
        ViewportEvent.ComputeFov e = new ViewportEvent.ComputeFov(fov, configured);
        MinecraftForge.EVENT_BUS.post(e);
        return e.getFOV();
    }

    /** The mod list's config button: the registered factory's screen, opened. */
    static Screen openConfigScreen() {
        ConfigScreenHandler.ConfigScreenFactory factory =
                ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        Screen screen = factory.screenFunction().apply(Minecraft.getInstance(), null);
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }

    /** The pager's button with the given label. */
    static Button pager(Screen screen, String label) {
        return screen.children.stream().filter(w -> w instanceof Button b && b.message.string().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
    }

    static long rows(Screen screen) {
        return screen.children.stream().filter(w -> w instanceof StringWidget).count() - 1;
    }

    public static void main(String[] args) {
        new ForgeExample();
        MojangScene s = scene();
        s.playServer(target -> MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(s.runner, target)));
        MojangScene c = scene();
        c.playClient(ForgeExample::angles, fov -> fov(fov, true));
        double before = MojangScene.speed(c.runner);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(c.runner));
        c.serverTicks(1);
        System.out.printf("Logout at speed %.5f, then one sprint tick: speed %.5f (momentum starts again from zero)%n",
                before, MojangScene.speed(c.runner));

        Screen screen = openConfigScreen();
        long firstPage = rows(screen);
        pager(screen, ">").onPress();
        MojangScene.widgetBeside(screen, "slide_speed_factor", EditBox.class).setValue("0.7");
        System.out.printf("Config button: %s, %d rows on page 1, page 2 shows %s; slide_speed_factor edited to %s%n",
                screen.getClass().getSimpleName(), firstPage, ((StringWidget) screen.children.get(0)).message.string(),
                BSConfig.SLIDE_SPEED_FACTOR.get());
    }
}
