/*
 * Client-side counterpart of the sprint logic. Each client tick mirrors momentum for the local
 * player, repeats the keep-sprint and stop or slide velocity tweaks locally, and derives camera
 * yaw lead, roll and pitch kick from turn rate and stops. onCameraAngles adds those offsets at
 * render time. onComputeFov removes a configurable share of the FOV widening caused by the
 * momentum speed modifier, smoothed over real time by smoothFovCorr. All state is static and is
 * reset whenever there is no local player.
 */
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
 * Клиентская сторона: постановка движения, камера, FOV-корректор, зеркало импульса.
 */
@Mod.EventBusSubscriber(modid = "bettersprint", value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * Client copy of momentum state, stepped with the same sprint and ground inputs as on the
     * server; it drives the camera effects and the FOV correction.
     */
    private static final MomentumLogic MIRROR = new MomentumLogic();

    /**
     * FOV smoothing state: whether a value exists yet, the smoothed multiplier, the time of the
     * last call and the raw FOV of the last call.
     */
    private static boolean fovCorrInit = false;
    private static double fovCorrSmoothed = 1.0;
    private static long fovCorrLastNanos = 0L;
    private static double fovPrevRawFov = 0.0;

    /**
     * Exponential smoothing toward corrTarget over wall-clock time. E.g. dt 0.05 s while rising
     * (tau 0.35) gives alpha about 0.133, so a gap of 0.1 shrinks to about 0.087.
     */
    public static double smoothFovCorr(final double corrTarget, final double rawFov) {
        final long now = System.nanoTime();
        // A raw FOV above 1.45 times or below half the previous one resets smoothing.
        if (!fovCorrInit || rawFov > fovPrevRawFov * 1.45 || rawFov < fovPrevRawFov * 0.5) {
            // первый кадр или мгновенная смена FOV — прыгаем напрямую без сглаживания
            fovCorrSmoothed = corrTarget;
        } else {
            double dt = (now - fovCorrLastNanos) / 1_000_000_000.0;
            if (dt < 0) dt = 0;
            if (dt > 0.2) dt = 0.2; // ограничиваем шаг при подвисании кадра

            // быстрее отзывается при падении множителя, медленнее при разгоне
            final double tau = corrTarget < fovCorrSmoothed ? 0.15 : 0.35;
            final double alpha = 1.0 - Math.exp(-dt / tau);
            fovCorrSmoothed += (corrTarget - fovCorrSmoothed) * alpha;
            // Snapping within 1e-4 keeps the value from creeping toward the target forever.
            if (Math.abs(corrTarget - fovCorrSmoothed) < 1e-4) {
                fovCorrSmoothed = corrTarget;
            }
        }
        fovPrevRawFov = rawFov;
        fovCorrLastNanos = now;
        fovCorrInit = true;
        return fovCorrSmoothed;
    }

    /**
     * Yaw tracking between ticks: previous yaw, whether it is valid, and the smoothed per-tick yaw
     * change.
     */
    private static float prevYaw;
    private static boolean hasPrevYaw;
    private static float dYawSmoothed;

    /**
     * Camera offsets in degrees read by onCameraAngles; pitchTarget decays toward zero while
     * pitchOffset chases it.
     */
    private static float pitchOffset;
    private static float pitchTarget;
    private static float yawLead;
    private static float roll;

    private ClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        final LocalPlayer player = Minecraft.getInstance().player;
        // With no local player, for example in menus, all state is cleared so the next world
        // starts fresh.
        if (player == null) {
            reset();
            return;
        }
        final BSConfig.ConfigState c = BSConfig.get();

        // То же удержание спринта, что на сервере, по клиентскому флагу
        if (AttackHookFlag.consumeKeepSprint(player.getUUID(), true) && !player.isSprinting()) {
            player.setSprinting(true);
        }

        final boolean sprinting = player.isSprinting();

        // Зеркалим логику импульса, чтобы эффекты камеры знали, насколько разогнался
        final MomentumLogic.TickResult stop = MIRROR.step(sprinting, player.onGround(), c);
        // An abrupt stop sets the full pitch kick and the same ground boost as the server. A
        // smooth stop scales the mild kick, e.g. stopMomentum 0.15 with threshold 0.3 gives half,
        // capped at full.
        if (stop != null) {
            if (stop.abruptStop) {
                pitchTarget = (float) c.strongPitchKickDegrees();
                if (player.onGround()) {
                    final Vec3 v = player.getDeltaMovement();
                    final double f = 1.0 + c.slideSpeedFactor() * 0.45;
                    player.setDeltaMovement(v.x * f, v.y, v.z * f);
                }
            } else if (stop.smoothStop) {
                final double scale = stop.stopMomentum / Math.max(1e-6, c.abruptStopThreshold());
                pitchTarget = (float) (c.mildPitchKickDegrees() * Math.min(1.0, scale));
            }
        }
        // Продолжение инерционного заноса после остановки
        if (!sprinting && MIRROR.slideTicks > 0 && player.onGround()) {
            final Vec3 v = player.getDeltaMovement();
            player.setDeltaMovement(v.x * 1.005, v.y, v.z * 1.005);
            MIRROR.slideTicks--;
        }
        if (sprinting) {
            MIRROR.slideTicks = 0;
        }

        final float yaw = player.getYRot();
        float targetYawLead = 0f;
        float targetRoll = 0f;

        if (hasPrevYaw) {
            // Wrapping turns a step from 179 to -179 degrees into 2, not -358.
            final float dYaw = Mth.wrapDegrees(yaw - prevYaw);
            // Moves 45% of the way toward the raw change each tick.
            dYawSmoothed += (dYaw - dYawSmoothed) * 0.45f;

            if (c.enabled() && sprinting && MIRROR.momentum >= c.turnThreshold()) {
                if (c.yawLeadEnabled()) {
                    targetYawLead = (float) clamp(dYawSmoothed * c.yawLeadFactor(), c.yawLeadMaxDegrees());
                }
                if (c.cameraRollEnabled()) {
                    targetRoll = (float) clamp(dYawSmoothed * c.rollSoftFactor(), c.rollSoftMaxDegrees());
                    // A sharp turn replaces the soft roll with one based on the raw dYaw and also
                    // adds a sideways push.
                    if (Math.abs(dYaw) >= c.sharpTurnThresholdDegrees()) {
                        targetRoll = (float) clamp(dYaw * c.rollSharpFactor(), c.rollSharpMaxDegrees());
                        applySway(player, yaw, dYaw, c);
                    }
                }
            }
        }
        prevYaw = yaw;
        hasPrevYaw = true;

        // The per-tick smoothing fraction is held between 0.05 and 0.5.
        final float smooth = (float) Math.max(0.05, Math.min(0.5, c.cameraSmoothing()));
        yawLead += (targetYawLead - yawLead) * smooth;
        roll    += (targetRoll    - roll)    * smooth;
        if (Math.abs(yawLead) < 0.01f) yawLead = 0f;
        if (Math.abs(roll)    < 0.01f) roll    = 0f;

        // Выключенный pitchKick сразу сбрасывает кик
        if (!c.pitchKickEnabled()) { pitchOffset = 0f; pitchTarget = 0f; }
        // The kick target decays 18% per tick, e.g. 4, 3.28, 2.69, while pitchOffset closes
        // pitchRecoveryPerTick of its gap to it.
        pitchTarget *= 0.82f;
        if (Math.abs(pitchTarget) < 0.05f) pitchTarget = 0f;
        pitchOffset += (pitchTarget - pitchOffset) * (float) c.pitchRecoveryPerTick();
        if (Math.abs(pitchOffset) < 0.02f) { pitchOffset = 0f; pitchTarget = 0f; }
    }

    /**
     * k is dYaw over 15 clamped to ±1, so a 7.5-degree turn gives half strength. The push runs
     * along the horizontal vector perpendicular to facing: yaw 0 faces (0,1) and pushes along
     * (-1,0) scaled by the impulse.
     */
    private static void applySway(final LocalPlayer player, final float yaw, final float dYaw,
                                  final BSConfig.ConfigState c) {
        final double k = Math.max(-1.0, Math.min(1.0, dYaw / 15.0));
        final double impulse = c.swayStrength() * k;
        final double rad = Math.toRadians(yaw);
        final double fx = -Math.sin(rad);
        final double fz = Math.cos(rad);
        final double rx = -fz;
        final double rz = fx;
        player.push(rx * impulse, 0.0, rz * impulse);
    }

    @SubscribeEvent
    public static void onCameraAngles(final ViewportEvent.ComputeCameraAngles event) {
        final BSConfig.ConfigState c = BSConfig.get();
        if (!c.enabled()) {
            return;
        }
        // Zero offsets are skipped so an idle camera is left untouched.
        if (pitchOffset != 0f) {
            event.setPitch(event.getPitch() + pitchOffset);
        }
        if (yawLead != 0f) {
            event.setYaw(event.getYaw() + yawLead);
        }
        if (roll != 0f && c.cameraRollEnabled()) {
            // Roll also needs cameraRollEnabled at render time, so switching it off hides any roll
            // still decaying.
            event.setRoll(event.getRoll() + (c.invertCameraRoll() ? -roll : roll));
        }
    }

    @SubscribeEvent
    public static void onComputeFov(final ViewportEvent.ComputeFov event) {
        // Корректируем только FOV, взятый из настроек игрока
        if (!event.usedConfiguredFov()) {
            return;
        }
        final BSConfig.ConfigState c = BSConfig.get();
        // k is the share of the momentum FOV effect that is kept; at 1 or above nothing changes.
        final double k = c.fovEffectStrength();
        if (!c.enabled() || k >= 1.0) {
            return;
        }

        // Сравниваем FOV-множитель без импульса с полным и убираем часть вклада импульса
        final double fov = event.getFOV();
        double corr = 1.0;
        final double momentum = MIRROR.momentum;
        if (momentum > 1e-4) {
            final LocalPlayer player = Minecraft.getInstance().player;
            final AttributeInstance attr = player == null ? null
                    : player.getAttribute(Attributes.MOVEMENT_SPEED);
            final float walk = player == null ? 0f : player.getAbilities().getWalkingSpeed();
            if (attr != null && walk > 1e-6f) {
                // Re-derives the FOV multiplier with and without momentum; dividing by 1 +
                // momentum undoes the total multiplier. E.g. ratio 1.56 at momentum 0.2 gives raw
                // 1.3; with scale 1 and not flying, mRaw 1.15, mFull 1.28, corr about 0.898.
                final double boostedRatio = attr.getValue() / walk;
                final double rawRatio = boostedRatio / (1.0 + momentum);
                final double fly = (player != null && player.getAbilities().flying) ? 1.1 : 1.0;
                final double s = Minecraft.getInstance().options.fovEffectScale().get();
                final double mRaw = 1.0 + s * (fly * (rawRatio + 1.0) / 2.0 - 1.0);
                final double mFull = 1.0 + s * (fly * (boostedRatio + 1.0) / 2.0 - 1.0);
                corr = mFull > 1e-9 ? mRaw / mFull : 1.0;
            }
        }
        final double corrS = smoothFovCorr(corr, fov);
        // E.g. k 0.5 with corrS 0.898 scales FOV by 0.949; k 0 scales it by the full 0.898.
        event.setFOV((float) (fov * (k + corrS * (1.0 - k))));
    }

    /**
     * fovCorrSmoothed and prevYaw keep their values, but clearing fovCorrInit and hasPrevYaw makes
     * the next tick ignore them.
     */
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

    /** Текущий зеркалированный импульс. */
    public static double getMirroredMomentum() {
        return MIRROR.momentum;
    }

    /**
     * Clamps symmetrically to ±maxAbs.
     */
    private static double clamp(final double v, final double maxAbs) {
        return Math.max(-maxAbs, Math.min(maxAbs, v));
    }
}
