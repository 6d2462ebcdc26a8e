/*
 * Tests MomentumLogic's per-tick step and its threshold helpers. Most cases run against both
 * config types at their defaults, so the Fabric JSON config and the BSConfig snapshot must agree
 * on every default used here. step takes the sprint input, a second flag that is true in every
 * call here, and a config. It updates momentum, wasSprinting and slideTicks on the instance. It
 * returns a TickResult on the release ticks tested and null on the sprint and later decay ticks.
 */
package ru.lannevo.bettersprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class MomentumLogicTest {

    /** The defaults through both config types: Fabric's JSON config and the ModConfigSpec snapshot. */
    static Stream<MomentumLogic.Config> defaults() {
        return Stream.of(new BetterSprintConfig(), BSConfig.get());
    }

    /**
     * Builds a state as if the player had been sprinting with this momentum, so the next step with
     * sprint false is a release.
     */
    static MomentumLogic releasedFrom(double momentum) {
        MomentumLogic s = new MomentumLogic();
        s.momentum = momentum;
        s.wasSprinting = true;
        return s;
    }

    @ParameterizedTest
    @MethodSource("defaults")
    void sprintGrowsMomentumPerTickUpToTheCap(MomentumLogic.Config c) {
        MomentumLogic s = new MomentumLogic();
        assertNull(s.step(true, true, c));
        // One tick adds accelerationPerSecond / 20, which is 0.025 / 20 = 0.00125.
        assertEquals(0.025 / 20, s.momentum, 1e-12);
        // 500 more ticks would add 0.625, which passes the 0.5346 cap, so momentum must stop at
        // the cap.
        for (int i = 0; i < 500; i++) s.step(true, true, c);
        assertEquals(0.5346, s.momentum, 1e-12);
    }

    @ParameterizedTest
    @MethodSource("defaults")
    void releaseAtTheAbruptThresholdZeroesMomentumAndStartsASlide(MomentumLogic.Config c) {
        // 0.4 sits exactly on the abrupt-stop threshold with the defaults, so the boundary itself
        // counts as abrupt.
        MomentumLogic s = releasedFrom(0.4);
        MomentumLogic.TickResult r = s.step(false, true, c);
        assertTrue(r.abruptStop);
        assertFalse(r.smoothStop);
        assertEquals(0.4, r.stopMomentum);
        assertEquals(0.0, s.momentum);
        assertEquals(10, s.slideTicks);
    }

    @Test
    void slideTicksAreCappedAtSixty() {
        BetterSprintConfig c = new BetterSprintConfig();
        // A very large slide length at full momentum pushes the computed slide past the 60-tick
        // cap.
        c.slideTicksAtFullMomentum = 200.0;
        MomentumLogic s = releasedFrom(0.5);
        s.step(false, true, c);
        assertEquals(60, s.slideTicks);
    }

    @ParameterizedTest
    @MethodSource("defaults")
    void releaseBelowTheThresholdDecaysFromTheReleaseTickOn(MomentumLogic.Config c) {
        MomentumLogic s = releasedFrom(0.3);
        MomentumLogic.TickResult r = s.step(false, true, c);
        assertTrue(r.smoothStop);
        assertFalse(r.abruptStop);
        // Decay already applies on the release tick. 0.3 loses 0.0125 to reach 0.2875, then loses
        // the same amount again to reach 0.275.
        assertEquals(0.2875, s.momentum, 1e-12);
        assertEquals(0, s.slideTicks);
        assertNull(s.step(false, true, c));
        assertEquals(0.275, s.momentum, 1e-12);
    }

    @Test
    void disabledClearsMomentumAndSlideWithBothConfigTypes() {
        BetterSprintConfig fabric = new BetterSprintConfig();
        fabric.enabled = false;
        BSConfig.ENABLED.set(false);
        try {
            for (MomentumLogic.Config c : new MomentumLogic.Config[] {fabric, BSConfig.get()}) {
                MomentumLogic s = releasedFrom(0.5);
                // A running slide is set up so the test shows that disabling clears it.
                // wasSprinting must still follow the sprint input.
                s.slideTicks = 7;
                assertNull(s.step(true, true, c));
                assertEquals(0.0, s.momentum);
                assertEquals(0, s.slideTicks);
                assertTrue(s.wasSprinting);
            }
        } finally {
            // BSConfig values are static, so enabled is restored even when an assertion fails.
            BSConfig.ENABLED.set(true);
        }
    }

    @ParameterizedTest
    @MethodSource("defaults")
    void knockbackBandsAreCheckedFromTheTop(MomentumLogic.Config c) {
        // Bands are checked from the highest threshold down, so 0.95 gets only the top multiplier,
        // 4.0. 0.049 is under the lowest band and gives 1.0.
        assertEquals(4.0, MomentumLogic.knockbackMultiplier(0.95, c));
        assertEquals(3.0, MomentumLogic.knockbackMultiplier(0.6, c));
        assertEquals(2.0, MomentumLogic.knockbackMultiplier(0.45, c));
        assertEquals(1.1, MomentumLogic.knockbackMultiplier(0.05, c));
        assertEquals(1.0, MomentumLogic.knockbackMultiplier(0.049, c));
    }

    @ParameterizedTest
    @MethodSource("defaults")
    void sprintIsKeptAndLeavesBreakOnlyStrictlyAboveTheirThresholds(MomentumLogic.Config c) {
        // The thresholds are strict: a value equal to the threshold does not count, and one 0.0001
        // above it does.
        assertFalse(MomentumLogic.keepSprintOnHit(0.2, c));
        assertTrue(MomentumLogic.keepSprintOnHit(0.2001, c));
        assertFalse(MomentumLogic.crashesLeaves(0.4, c));
        assertTrue(MomentumLogic.crashesLeaves(0.4001, c));
    }

    @ParameterizedTest
    @MethodSource("defaults")
    void theHighHungerBandReplacesTheLowOne(MomentumLogic.Config c) {
        // 0.3 is below both bands. 0.5 gets the low band's 0.05. 0.61 gets the high band's 0.03,
        // which replaces the low one rather than adding to it.
        assertEquals(0.0, MomentumLogic.extraHungerPerMeter(0.3, c));
        assertEquals(0.05, MomentumLogic.extraHungerPerMeter(0.5, c));
        assertEquals(0.03, MomentumLogic.extraHungerPerMeter(0.61, c));
    }
}
