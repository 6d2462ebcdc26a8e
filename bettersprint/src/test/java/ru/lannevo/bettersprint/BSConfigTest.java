/*
 * Tests the BSConfig snapshot returned by get(): values stored at an old default are read as the
 * current default, other values pass through, and the acceleration cap is clamped to the range 0
 * to 1.
 */
package ru.lannevo.bettersprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BSConfigTest {

    @AfterEach
    void restoreDefaults() {
        // The config values are static and shared by every test, so each test's writes are undone
        // here; these are the defaults that the other test classes expect.
        BSConfig.CAMERA_SMOOTHING.set(0.06);
        BSConfig.LEAVES_THRESHOLD.set(0.4);
        BSConfig.ACCELERATION_PER_SECOND.set(0.025);
        BSConfig.ACCELERATION_CAP.set(0.5346);
    }

    @Test
    void storedOldDefaultsAreReadAsTheNewOnesAndOtherValuesPassThrough() {
        BSConfig.CAMERA_SMOOTHING.set(0.16);
        BSConfig.LEAVES_THRESHOLD.set(0.32);
        BSConfig.ACCELERATION_PER_SECOND.set(0.05);
        BSConfig.ConfigState c = BSConfig.get();
        assertEquals(0.06, c.cameraSmoothing());
        assertEquals(0.4, c.leavesThreshold());
        assertEquals(0.025, c.accelerationPerSecond());

        // Values near an old default, such as 0.161 next to 0.16, must be kept as set and not
        // migrated.
        BSConfig.CAMERA_SMOOTHING.set(0.161);
        BSConfig.LEAVES_THRESHOLD.set(0.45);
        assertEquals(0.161, BSConfig.get().cameraSmoothing());
        assertEquals(0.45, BSConfig.get().leavesThreshold());
    }

    @Test
    void theCapIsClampedToZeroToOne() {
        BSConfig.ACCELERATION_CAP.set(1.7);
        assertEquals(1.0, BSConfig.get().accelerationCap());
        BSConfig.ACCELERATION_CAP.set(-0.2);
        assertEquals(0.0, BSConfig.get().accelerationCap());
    }
}
