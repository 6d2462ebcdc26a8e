package ru.lannevo.bettersprint.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.lannevo.bettersprint.AttackHookFlag;
import ru.lannevo.bettersprint.BSConfig;
import ru.lannevo.bettersprint.MomentumLogic;

/**
 * Client-side presentation for momentum feedback:
 *  - mirrors the momentum state machine locally,
 *  - pitch recoil spring (strong kick on abrupt end, mild kick on smooth end),
 *  - soft yaw-lead, camera roll and a sideways sway push while turning at speed,
 *  - abrupt-stop slide speed boost applied locally, and
 *  - FOV correction of vanilla's speed-based FOV change caused by the momentum modifier.
 * Keeps smoothly eased offsets between ticks.
 */
@Mod.EventBusSubscriber(modid = "bettersprint", value = Dist.CLIENT)
public final class ClientEvents {

    /** Client-local mirror of the momentum state. */
    private static final MomentumLogic MIRROR = new MomentumLogic();

    private static boolean fovCorrInit = false;
    private static double fovCorrSmoothed = 1.0;     // eased correction factor
    private static long fovCorrLastNanos = 0L;
    private static double fovPrevRawFov = 0.0;       // jump detector

    /** Eases the FOV correction factor toward {@code corrTarget}.
     *  Snaps on first use or when the raw FOV jumps sharply (above 1.45x or below 0.5x of the
     *  previous value). Otherwise eases exponentially: faster when the target is lower,
     *  slower when it is higher. */
    public static double smoothFovCorr(double corrTarget, double rawFov) {
        long now = System.nanoTime();
        boolean snap = !fovCorrInit
                || rawFov > fovPrevRawFov * 1.45
                || rawFov < fovPrevRawFov * 0.5;
        if (snap) {
            fovCorrSmoothed = corrTarget;
        } else {
            double dt = (now - fovCorrLastNanos) / 1.0E9;
            // Guards dt against going negative, so alpha never goes negative and pushes the value
            // away from the target.
            if (dt < 0) dt = 0;
            if (dt > 0.2) dt = 0.2;   // cap long frame gaps
            double tau = corrTarget < fovCorrSmoothed ? 0.15 : 0.35; // down fast, up slow
            // Frame-rate independent easing. Example: dt 0.05 s with tau 0.15 gives alpha = 1 -
            // e^(-1/3) ≈ 0.283.
            double alpha = 1.0 - Math.exp(-dt / tau);
            fovCorrSmoothed += (corrTarget - fovCorrSmoothed) * alpha;
            // Final snap so the value reaches the target exactly instead of only approaching it.
            if (Math.abs(corrTarget - fovCorrSmoothed) < 1.0e-4) fovCorrSmoothed = corrTarget;
        }
        fovPrevRawFov = rawFov;
        fovCorrLastNanos = now;
        fovCorrInit = true;
        return fovCorrSmoothed;
    }

    // Camera state, smoothed between client ticks.
    private static float prevYaw;
    private static boolean hasPrevYaw;
    private static float dYawSmoothed;     // smoothed per-tick yaw delta (deg)
    private static float pitchOffset;      // current eased recoil offset (deg)
    private static float pitchTarget;      // spring target before recovery decay
    private static float yawLead;
    private static float roll;

    private ClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            // With no player, all mirrored and camera state is cleared, so the next world starts
            // from zero.
            reset();
            return;
        }
        BSConfig.ConfigState c = BSConfig.get();

        // Sprint-on-hit, client half: re-set sprint locally if a hit should have kept it.
        if (AttackHookFlag
                .consumeKeepSprint(player.m_20148_(), true) && !player.m_20142_()) {
            player.m_6858_(true);
        }

        boolean sprinting = player.m_20142_();

        // Step the local mirror; on a stop, set the recoil and (abrupt, on ground) boost the slide.
        MomentumLogic.TickResult stop = MIRROR.step(sprinting, player.m_20096_(), c);
        if (stop != null) {
            if (stop.abruptStop) {
                pitchTarget = (float) c.strongPitchKickDegrees();
                if (player.m_20096_()) {
                    Vec3 v = player.m_20184_();
                    double f = 1.0 + c.slideSpeedFactor() * 0.45;
                    player.m_20334_(v.f_82479_ * f, v.f_82480_, v.f_82481_ * f);
                }
            } else if (stop.smoothStop) {
                // Example: stopMomentum 0.2 with threshold 0.4 gives scale 0.5, so half the mild
                // kick. The max guards against a zero threshold.
                double scale = stop.stopMomentum / Math.max(1.0e-6, c.abruptStopThreshold());
                pitchTarget = (float) (c.mildPitchKickDegrees() * Math.min(1.0, scale));
            }
        }
        // Client half of the slide: keep sliding for the remaining slide ticks while not sprinting.
        if (!sprinting && MIRROR.slideTicks > 0 && player.m_20096_()) {
            Vec3 v = player.m_20184_();
            player.m_20334_(v.f_82479_ * 1.005, v.f_82480_, v.f_82481_ * 1.005);
            MIRROR.slideTicks--;
        }
        if (sprinting) MIRROR.slideTicks = 0;

        float yaw = player.m_146908_();
        float targetYawLead = 0f;
        float targetRoll = 0f;

        if (hasPrevYaw) {
            float dYaw = Mth.m_14177_(yaw - prevYaw);
            // Each tick the smoothed delta moves 45% of the way toward the raw delta.
            dYawSmoothed += (dYaw - dYawSmoothed) * 0.45f;

            if (c.enabled() && sprinting && MIRROR.momentum >= c.turnThreshold()) {
                if (c.yawLeadEnabled()) {
                    targetYawLead = (float) clamp(dYawSmoothed * c.yawLeadFactor(), c.yawLeadMaxDegrees());
                }
                if (c.cameraRollEnabled()) {
                    targetRoll = (float) clamp(dYawSmoothed * c.rollSoftFactor(), c.rollSoftMaxDegrees());
                    // The sharp-turn test uses the raw dYaw, not the smoothed one, so a single
                    // fast tick triggers it.
                    if (Math.abs(dYaw) >= c.sharpTurnThresholdDegrees()) {
                        // Sharp turn: bank into the turn + small sideways push.
                        targetRoll = (float) clamp(dYaw * c.rollSharpFactor(), c.rollSharpMaxDegrees());
                        applySway(player, yaw, dYaw, c);
                    }
                }
            }
        }
        prevYaw = yaw;
        hasPrevYaw = true;

        // Yaw-lead + roll are eased by cameraSmoothing, clamped to 0.05..0.5.
        float smooth = (float) Math.max(0.05, Math.min(0.5, c.cameraSmoothing()));
        yawLead += (targetYawLead - yawLead) * smooth;
        roll += (targetRoll - roll) * smooth;
        if (Math.abs(yawLead) < 0.01f) yawLead = 0f;
        if (Math.abs(roll) < 0.01f) roll = 0f;

        if (!c.pitchKickEnabled()) {
            pitchOffset = 0f;
            pitchTarget = 0f;
        }

        // The pitch target decays each tick; the offset eases toward it at pitchRecoveryPerTick.
        pitchTarget *= 0.82f;
        if (Math.abs(pitchTarget) < 0.05f) pitchTarget = 0f;
        pitchOffset += (pitchTarget - pitchOffset) * (float) c.pitchRecoveryPerTick();
        // Clearing both ends the recoil together, so a small leftover target cannot restart it.
        if (Math.abs(pitchOffset) < 0.02f) { pitchOffset = 0f; pitchTarget = 0f; }

    }

    /**
     * Sway: on a sharp turn, give the player a small sideways push perpendicular to their
     * facing. dYaw is the signed turn per tick (deg); its factor is clamped to [-1, 1].
     */
    private static void applySway(LocalPlayer player, float yaw, float dYaw, BSConfig.ConfigState c) {
        // Example: 7.5°/tick gives k = 0.5. Turning the other way flips the sign and pushes to the
        // other side.
        double k = Math.max(-1.0, Math.min(1.0, dYaw / 15.0)); // 15 deg/tick = full strength
        double impulse = c.swayStrength() * k;
        double rad = Math.toRadians(yaw);
        // Perpendicular to look, on the horizontal plane.
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad);
        // (rx, rz) is the facing vector (fx, fz) rotated 90° on the horizontal plane.
        double rx = -fz;
        double rz =  fx;
        player.m_5997_(rx * impulse, 0.0, rz * impulse);
    }

    /** Applies the recoil pitch, yaw lead and roll on top of the real camera angles. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        BSConfig.ConfigState c = BSConfig.get();
        if (!c.enabled()) return;

        if (pitchOffset != 0f) {
            event.setPitch(event.getPitch() + pitchOffset);
        }
        if (yawLead != 0f) {
            event.setYaw(event.getYaw() + yawLead);
        }
        // Checking cameraRollEnabled at render time means switching it off hides any leftover roll
        // at once.
        if (roll != 0f && c.cameraRollEnabled()) {
            event.setRoll(event.getRoll() + (c.invertCameraRoll() ? -roll : roll));
        }
    }

    /**
     * Reduces the FOV change that vanilla derives from the boosted movement speed: computes the
     * vanilla FOV multiplier with and without the momentum modifier and scales the FOV by their
     * ratio, blended by fovEffectStrength (1.0 = no correction).
     */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Early returns skip smoothFovCorr. On the next call, the 0.2 s cap on dt limits how far
        // the eased value moves.
        if (!event.usedConfiguredFov()) return; // only the configured FOV is adjusted
        BSConfig.ConfigState c = BSConfig.get();
        double k = c.fovEffectStrength();
        if (!c.enabled() || k >= 1.0) return;
        double fov = event.getFOV();
        double corr = 1.0;
        double momentum = MIRROR.momentum;
        if (momentum > 1.0e-4) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
                float walk = player.m_150110_().m_35947_();
                if (attr != null && walk > 1.0e-6f) {
                    double boostedRatio = attr.m_22135_() / walk;            // including the momentum modifier
                    // Dividing by (1 + momentum) undoes the MULTIPLY_TOTAL factor. Example:
                    // boosted 1.56 with momentum 0.2 gives raw 1.3.
                    double rawRatio = boostedRatio / (1.0 + momentum);       // without the momentum modifier
                    double fly = player.m_150110_().f_35935_ ? 1.1 : 1.0;
                    double s = Minecraft.m_91087_().f_91066_.m_231925_().m_231551_();
                    double mRaw = 1.0 + s * (fly * (rawRatio + 1.0) / 2.0 - 1.0);
                    // Example with s = 1 and fly 1.0: raw 1.3 gives mRaw 1.15, boosted 1.56 gives
                    // mFull 1.28, so corr ≈ 0.898.
                    double mFull = 1.0 + s * (fly * (boostedRatio + 1.0) / 2.0 - 1.0);
                    corr = mFull > 1.0e-9 ? mRaw / mFull : 1.0;
                }
            }
        }
        // Called even when corr is 1, so after momentum ends the factor eases back to 1 instead of
        // jumping.
        double corrS = smoothFovCorr(corr, fov);
        // k = 0 applies the full correction and k = 0.5 applies half. Example with corrS 0.898:
        // 0.5 + 0.449 = 0.949 of the FOV.
        event.setFOV((float) (fov * (k + corrS * (1.0 - k))));
    }

    private static void reset() {
        MIRROR.momentum = 0.0;
        MIRROR.wasSprinting = false;
        MIRROR.slideTicks = 0;
        fovCorrInit = false;
        hasPrevYaw = false;
        dYawSmoothed = 0f;
        pitchOffset = 0f;
        pitchTarget = 0f;
        yawLead = 0f;
        roll = 0f;
    }

    /** Momentum of the client-side mirror. */
    public static double getMirroredMomentum() {
        return MIRROR.momentum;
    }

    private static double clamp(double v, double maxAbs) {
        return Math.max(-maxAbs, Math.min(maxAbs, v));
    }
}
