/*
 * Shared test body for the NeoForge and Forge sides. Each subclass supplies the scene, how attack
 * and logout events reach the mod, and its camera-angle and FOV calls. The tests here drive the
 * scene's server and client ticks and assert the resulting speed, velocities, block breaks, hunger
 * and camera values. Tests that change BSConfig restore it in a finally block, because its static
 * values are shared by every test in the JVM.
 */
package ru.lannevo.bettersprint.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

import ru.lannevo.bettersprint.AttackHookFlag;
import ru.lannevo.bettersprint.BSConfig;

/**
 * The server and client jobs that the NeoForge and Forge sides both run on the game in Mojang
 * names; each loader's test hands in how its events are posted.
 */
abstract class MojangJobsTest {
    abstract MojangScene scene();

    abstract void attackEvent(Player attacker, Entity target);

    abstract void logoutEvent(Player player);

    abstract float[] angles(MojangScene s, float yaw, float pitch, float roll);

    abstract double fov(MojangScene s, double fov, boolean configured);

    /**
     * Common start for most tests: puts the runner into a sprint and runs 440 server ticks. The
     * first test expects a speed of 0.15346 after the same steps.
     */
    MojangScene sprintToTheCap() {
        MojangScene s = scene();
        MojangScene.sprint(s.runner);
        s.serverTicks(440);
        return s;
    }

    @Test
    void sprintRaisesSpeedBreaksLeavesCostsHungerAndAGroundStopSlides() {
        MojangScene s = scene();
        // Three leaves blocks are placed. After the run, only the one at (100, 0, 1) must be
        // broken, while (10, 0, 0) and (100, 0, 5) stay.
        s.placeLeaves(10, 0, 0);
        s.placeLeaves(100, 0, 1);
        s.placeLeaves(100, 0, 5);
        MojangScene.sprint(s.runner);
        s.serverTicks(440);
        assertEquals(0.15346, MojangScene.speed(s.runner), 1e-9);
        assertFalse(s.broken(10, 0, 0));
        assertTrue(s.broken(100, 0, 1));
        assertFalse(s.broken(100, 0, 5));
        assertEquals(2.8, s.runner.getFoodData().getExhaustion(), 1e-3);
        // Dropping the sprint brings the speed back to 0.1 within one tick. The x velocity,
        // though, still carries SPRINT_SPEED times 1.2475 times 1.005.
        s.runner.setSprinting(false);
        s.serverTicks(1);
        assertEquals(0.1, MojangScene.speed(s.runner), 1e-12);
        assertEquals(MojangScene.SPRINT_SPEED * 1.2475 * 1.005, s.runner.getDeltaMovement().x, 1e-9);
    }

    @Test
    void aSprintHitKeepsTheSprintAndMultipliesTheTargetsKnockback() {
        MojangScene s = sprintToTheCap();
        attackEvent(s.runner, s.target);
        // The hit itself ends the sprint. The sprint is expected back only after the next server
        // tick, and the target's x velocity is expected to be 1.8.
        s.runner.attack(s.target);
        assertFalse(s.runner.isSprinting());
        s.serverTicks(1);
        assertTrue(s.runner.isSprinting());
        assertEquals(1.8, s.target.getDeltaMovement().x, 1e-9);
    }

    @Test
    void aClientSideAttackMarksOnlyTheClientFlagAndQueuesNoKnockback() {
        MojangScene s = sprintToTheCap();
        // One player and one target on both sides, as in a single-player game.
        s.clientPlayer.setUUID(s.runner.getUUID());
        Entity clientTarget = new Entity(s.clientPlayer.level());
        clientTarget.setUUID(s.target.getUUID());
        s.clientPlayer.setSprinting(true);
        attackEvent(s.clientPlayer, clientTarget);
        // Consuming with false finds no mark for the player's UUID, while consuming with true
        // finds the one the client-side attack set.
        assertFalse(AttackHookFlag.consumeKeepSprint(s.runner.getUUID(), false));
        assertTrue(AttackHookFlag.consumeKeepSprint(s.runner.getUUID(), true));
        // A known push of 0.5 must come through one server tick unchanged, which shows that no
        // knockback was queued for the target.
        s.target.push(0.5, 0, 0);
        s.serverTicks(1);
        assertEquals(0.5, s.target.getDeltaMovement().x, 1e-9);
    }

    @Test
    void logoutClearsThePlayersState() {
        MojangScene s = sprintToTheCap();
        logoutEvent(s.runner);
        s.serverTicks(1);
        assertEquals(0.1 * (1 + 0.00125), MojangScene.speed(s.runner), 1e-9);
    }

    @Test
    void aDisabledModAddsNoSpeed() {
        BSConfig.ENABLED.set(false);
        try {
            MojangScene s = sprintToTheCap();
            assertEquals(0.1, MojangScene.speed(s.runner), 1e-12);
        } finally {
            BSConfig.ENABLED.set(true);
        }
    }

    @Test
    void theCameraLeadsAndRollsOnTurnsKicksOnAStopAndTheFovIsDamped() {
        MojangScene s = sprintToTheCap();
        s.clientPlayer.setSprinting(true);
        // 440 ticks with 0f, then six with 10f as the second argument. Index 0 of the angles is
        // compared against the player's yaw, and index 2 is read on its own.
        s.clientTicks(440, 0f);
        s.clientTicks(6, 10f);
        float yaw = s.clientPlayer.getYRot();
        float[] a = angles(s, yaw, 0f, 0f);
        assertEquals(0.103, a[0] - yaw, 1e-3);
        assertEquals(0.109, a[2], 1e-3);
        assertEquals(-0.0132, s.clientPlayer.getDeltaMovement().z, 1e-4);

        // The FOV is read after syncing the speed. With configured true it comes back as 70; with
        // false the game's value is returned exactly.
        s.syncSpeed();
        assertEquals(88.71, s.gameFov(), 1e-2);
        assertEquals(70.0, fov(s, s.gameFov(), true), 1e-3);
        assertEquals(s.gameFov(), fov(s, s.gameFov(), false));

        // Three client ticks after the sprint stops, index 1 of the angles must read 0.542.
        s.clientPlayer.setSprinting(false);
        s.clientTicks(3, 0f);
        assertEquals(0.542, angles(s, yaw, 0f, 0f)[1], 1e-3);
    }
}
