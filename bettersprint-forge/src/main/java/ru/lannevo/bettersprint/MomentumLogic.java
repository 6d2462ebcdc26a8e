package ru.lannevo.bettersprint;

/** State machine for sprint momentum. */
public class MomentumLogic {

    public double momentum;        // current momentum, >= 0
    public boolean wasSprinting;   // previous tick's sprinting flag, edge-detects stop
    public int slideTicks;         // remaining forced-crouch ticks of an abrupt stop

    /** What happened this tick that should trigger an effect, if anything. */
    public static final class TickResult {
        /** Momentum at the moment sprinting stopped (before any decay), >= 0. */
        public double stopMomentum;
        /** True if the stop was abrupt (momentum >= threshold) → forced crouch. */
        public boolean abruptStop;
        /** True if the stop was smooth (momentum below the abrupt-stop threshold). */
        public boolean smoothStop;
    }

    /**
     * Advance one tick. Returns a TickResult describing a stop event (abrupt or
     * smooth) that occurred on this tick, or null if no stop happened.
     *
     * <p>When {@link BSConfig#enabled} is false there is no momentum and transient
     * state is wiped.
     */
    public TickResult step(boolean sprinting, boolean onGround) {
        // Transient state is wiped, but wasSprinting is still tracked so edge detection stays
        // current while disabled.
        if (!BSConfig.enabled) {
            momentum = 0.0;
            slideTicks = 0;
            wasSprinting = sprinting;
            return null;
        }

        // Stays null unless a stop happens on this tick; when set, exactly one of abruptStop and
        // smoothStop is true.
        TickResult result = null;

        if (sprinting) {
            // Dividing by 20 turns the per-second rate into a per-tick step, e.g. 2.0/s adds 0.1
            // per tick, never beyond accelerationCap.
            momentum = Math.min(BSConfig.accelerationCap,
                    momentum + BSConfig.accelerationPerSecond / 20.0);
        } else if (wasSprinting && momentum > 0.0) {
            // Sprinting just stopped this tick.
            result = new TickResult();
            result.stopMomentum = momentum;
            // Momentum exactly at the threshold counts as abrupt.
            if (momentum >= BSConfig.abruptStopThreshold) {
                result.abruptStop = true;
                // Forced crouch roughly proportional to momentum, capped at 3s.
                slideTicks = (int) Math.round(momentum * BSConfig.slideTicksAtFullMomentum);
                // At 20 ticks per second, 60 ticks is 3 s; e.g. momentum 2.0 × 40 gives 80,
                // clamped to 60.
                if (slideTicks > 60) {
                    slideTicks = 60;
                }
                momentum = 0.0;
            } else {
                result.smoothStop = true;
                // A smooth stop drains one tick of decay immediately, at the same rate as the
                // later drain.
                momentum = Math.max(0.0, momentum - BSConfig.slowDecayPerSecond / 20.0);
            }
        } else if (momentum > 0.0) {
            // Momentum keeps draining after the stop.
            momentum = Math.max(0.0, momentum - BSConfig.slowDecayPerSecond / 20.0);
        }
        // (not sprinting, momentum == 0) -> nothing

        wasSprinting = sprinting;
        return result;
    }

    /** Above the turn threshold an attack keeps sprint; otherwise it is lost. */
    public static boolean keepSprintOnHit(double momentum) {
        // Strict comparison: momentum equal to the threshold loses sprint.
        return momentum > BSConfig.turnThreshold;
    }

    /** Knockback multiplier for the momentum band, 1.0 below the lowest band. */
    public static double knockbackMultiplier(double momentum) {
        double kb;
        // Bands are tested highest first, so the minimums must ascend; an out-of-order minimum
        // hides the band above it.
        if (momentum >= BSConfig.knockbackBand4Min) {
            kb = BSConfig.knockbackBand4;
        } else if (momentum >= BSConfig.knockbackBand3Min) {
            kb = BSConfig.knockbackBand3;
        } else if (momentum >= BSConfig.knockbackBand2Min) {
            kb = BSConfig.knockbackBand2;
        } else if (momentum >= BSConfig.knockbackMinMomentum) {
            kb = BSConfig.knockbackBand1;
        } else {
            kb = 1.0;
        }
        return kb;
    }

    /** Leaves breaking requires momentum above the leaves threshold. */
    public static boolean crashesLeaves(double momentum) {
        return momentum > BSConfig.leavesThreshold;
    }

    /** Extra hunger exhaustion per meter on top of vanilla sprint cost, by band. */
    public static double extraHungerPerMeter(double momentum) {
        // The high band is checked first; both comparisons are strict, so a value exactly at a
        // threshold falls to the lower band.
        if (momentum > BSConfig.hungerHighThreshold) {
            return BSConfig.hungerExtraHighPerMeter;
        }
        if (momentum > BSConfig.hungerLowThreshold) {
            return BSConfig.hungerExtraLowPerMeter;
        }
        return 0.0;
    }
}
