package ru.lannevo.bettersprint.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import ru.lannevo.bettersprint.BSConfig;
import ru.lannevo.bettersprint.client.BsConfigScreen;

/** The Forge jobs through the @Mod class and the subscribers as Forge joins them. */
class ForgeJobsTest extends MojangJobsTest {
    static {
        new ForgeExample();
    }

    @Override MojangScene scene() { return ForgeExample.scene(); }
    @Override void attackEvent(Player attacker, Entity target) { MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(attacker, target)); }
    @Override void logoutEvent(Player player) { MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }
    @Override float[] angles(MojangScene s, float yaw, float pitch, float roll) { return ForgeExample.angles(yaw, pitch, roll); }
    @Override double fov(MojangScene s, double fov, boolean configured) { return ForgeExample.fov(fov, configured); }

    @Test
    void onlyTheEndPhaseOfAPlayerTickCounts() {
        MojangScene s = scene();
        MojangScene.sprint(s.runner);
        for (int i = 0; i < 100; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, s.runner));
        s.serverTicks(1);
        assertEquals(0.1 * (1 + 0.00125), MojangScene.speed(s.runner), 1e-9);
    }

    @Test
    void theConfigButtonGivesBsConfigScreenWithARowForEveryValue() {
        Screen screen = ForgeExample.openConfigScreen();
        assertInstanceOf(BsConfigScreen.class, screen);
        assertEquals(9, ForgeExample.rows(screen));
        GuiGraphics frame = new GuiGraphics();
        screen.render(frame, 0, 0, 0f);
        assertEquals(1, frame.backgrounds);
        ForgeExample.pager(screen, "<").onPress();
        assertEquals("5/5", ((StringWidget) screen.children.get(screen.children.size() - 3)).message.string());
        long all = ForgeExample.rows(screen);
        for (int page = 1; page < 5; page++) {
            ForgeExample.pager(screen, ">").onPress();
            all += ForgeExample.rows(screen);
        }
        assertEquals(39, all);

        ForgeExample.pager(screen, "<").onPress();
        EditBox sway = MojangScene.widgetBeside(screen, "sway_strength", EditBox.class);
        sway.setValue("0.01");
        assertEquals(0.01, BSConfig.SWAY_STRENGTH.get());
        sway.setValue("0.0x");
        assertEquals(0.01, BSConfig.SWAY_STRENGTH.get());
        sway.setValue("0.006");
        @SuppressWarnings("unchecked")
        CycleButton<Boolean> invert = MojangScene.widgetBeside(screen, "invert_camera_roll", CycleButton.class);
        invert.onPress();
        assertEquals(true, BSConfig.INVERT_CAMERA_ROLL.get());
        invert.onPress();
        assertEquals(false, BSConfig.INVERT_CAMERA_ROLL.get());
    }
}
