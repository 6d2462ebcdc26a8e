/*
 * Runs the shared jobs on NeoForge by posting attack and logout events on NeoForge.EVENT_BUS and
 * passing the camera and FOV calls to NeoForgeExample. It adds two NeoForge-only checks, one on
 * the config registration and one on the config screen.
 */
package ru.lannevo.bettersprint.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import ru.lannevo.bettersprint.BSConfig;

/** The NeoForge jobs through the @Mod classes and the game bus as FML joins them. */
class NeoForgeJobsTest extends MojangJobsTest {
    /**
     * One instance for the whole class. Its container is where the tests look up the registered
     * COMMON config and the screen's owner.
     */
    static final NeoForgeExample MOD = new NeoForgeExample();

    @Override MojangScene scene() { return NeoForgeExample.scene(); }
    @Override void attackEvent(Player attacker, Entity target) { NeoForge.EVENT_BUS.post(new AttackEntityEvent(attacker, target)); }
    @Override void logoutEvent(Player player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }
    @Override float[] angles(MojangScene s, float yaw, float pitch, float roll) { return NeoForgeExample.angles(s, yaw, pitch, roll); }
    @Override double fov(MojangScene s, double fov, boolean configured) { return NeoForgeExample.fov(s, fov, configured); }

    @Test
    void theSpecIsRegisteredAndReadThroughTheOldDefaultMapping() {
        assertSame(BSConfig.SPEC, MOD.container.getConfigs().get(ModConfig.Type.COMMON));
        // A stored value of 0.16 must read back as 0.06 through BSConfig.get(). The finally block
        // puts 0.06 back so that later tests see the usual value.
        BSConfig.CAMERA_SMOOTHING.set(0.16);
        try {
            assertEquals(0.06, BSConfig.get().cameraSmoothing());
        } finally {
            BSConfig.CAMERA_SMOOTHING.set(0.06);
        }
    }

    @Test
    void theConfigButtonGivesNeoForgesScreenForTheMod() {
        Screen screen = MOD.openConfigScreen();
        assertSame(MOD.container, ((ConfigurationScreen) screen).container);
        // The screen must be NeoForge's ConfigurationScreen built on this mod's container, with 39
        // child elements.
        assertEquals(39, screen.children.size());
    }
}
