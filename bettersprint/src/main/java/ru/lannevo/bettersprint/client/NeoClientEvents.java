package ru.lannevo.bettersprint.client;

import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import ru.lannevo.bettersprint.AttackHookFlag;
import ru.lannevo.bettersprint.BSConfig;
import ru.lannevo.bettersprint.MomentumLogic;

/** Клиентская часть: зеркальная симуляция импульса, FOV, камера. */
@EventBusSubscriber(modid = "bettersprint", value = Dist.CLIENT)
public final class NeoClientEvents {

    /** Зеркальная симуляция импульса на клиенте. */
    private static final MomentumLogic MIRROR = new MomentumLogic();

    /**
     * A value of 1.0 means the FOV is left unchanged.
     */
    private static double fovCorrSmoothed = 1.0;
    /** Время и сырой FOV прошлого кадра для сглаживания. */
    private static long fovCorrLastNanos;
    private static double fovPrevRawFov;
    private static boolean fovCorrInit;

    /**
     * Экспоненциально сглаживает коэффициент коррекции FOV во времени: быстрее при уменьшении,
     * медленнее при росте. При первом вызове или резком скачке сырого FOV — сразу в цель.
     */
    public static double smoothFovCorr(double corrTarget, double rawFov) {
        long now = System.nanoTime();
        // Below 0.5× or above 1.45× of the last raw FOV, the change is treated as a discontinuity
        // rather than animated.
        if (!fovCorrInit || rawFov > fovPrevRawFov * 1.45 || rawFov < fovPrevRawFov * 0.5) {
            // первый вызов или резкий скачок FOV — без анимации, сразу в цель
            fovCorrSmoothed = corrTarget;
        } else {
            double dt = (now - fovCorrLastNanos) / 1.0e9;
            // dt is clamped to 0..0.2 s, so a stall or pause cannot jump the value in one step.
            dt = dt < 0 ? 0 : (dt > 0.2 ? 0.2 : dt);
            double tau = corrTarget < fovCorrSmoothed ? 0.15 : 0.35; // сек
            // Example: dt 0.05 s and tau 0.15 give alpha ≈ 0.28 of the remaining gap.
            double alpha = 1.0 - Math.exp(-dt / tau);
            fovCorrSmoothed += (corrTarget - fovCorrSmoothed) * alpha;
            if (Math.abs(corrTarget - fovCorrSmoothed) < 1.0e-4) fovCorrSmoothed = corrTarget;
        }
        fovPrevRawFov = rawFov;
        fovCorrLastNanos = now;
        fovCorrInit = true;
        return fovCorrSmoothed;
    }

    // Камера: опережение поворота и крен в виражах.
    private static float prevYaw;
    private static boolean hasPrevYaw;
    private static float dYawSmoothed;
    private static float pitchOffset;    // текущий кивок
    private static float pitchTarget;    // целевой кивок (к нему тянется текущий)
    private static float yawLead;        // опережающий сдвиг обзора
    private static float roll;           // крен в виражах

    private NeoClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            // With no player, the mirror and camera state are cleared so the next world starts
            // fresh.
            reset();
            return;
        }
        BSConfig.ConfigState c = BSConfig.get();

        // Удар, помеченный флагом, не сбрасывает спринт и на клиенте.
        if (AttackHookFlag.consumeKeepSprint(player.getUUID(), true) && !player.isSprinting()) {
            player.setSprinting(true);
        }

        // Шаг зеркальной симуляции.
        boolean sprinting = player.isSprinting();
        var stop = MIRROR.step(sprinting, player.onGround(), c);

        if (stop != null) {
            if (stop.abruptStop) {
                pitchTarget = (float) c.strongPitchKickDegrees();
                // Резкая остановка на земле: рывок скольжения, как на сервере.
                if (player.onGround()) {
                    Vec3 v = player.getDeltaMovement();
                    double f = 1.0 + c.slideSpeedFactor() * 0.45;
                    player.setDeltaMovement(v.x * f, v.y, v.z * f);
                }
            } else if (stop.smoothStop) {
                // A mild kick is scaled by how close the stop momentum came to the abrupt
                // threshold, capped at full. Example: half the threshold gives half the mild
                // degrees.
                double scale = stop.stopMomentum / Math.max(1e-6, c.abruptStopThreshold());
                pitchTarget = (float) (c.mildPitchKickDegrees() * Math.min(1.0, scale));
            }
        }

        // Скольжение после остановки, как на сервере.
        if (!sprinting && MIRROR.slideTicks > 0 && player.onGround()) {
            Vec3 v = player.getDeltaMovement();
            player.setDeltaMovement(v.x * 1.005, v.y, v.z * 1.005);
            MIRROR.slideTicks--;
        }
        if (sprinting) MIRROR.slideTicks = 0;

        // Камера: опережение поворота и крен в виражах.
        float yaw = player.getYRot();
        float targetYawLead = 0f;
        float targetRoll = 0f;

        if (hasPrevYaw) {
            // wrapDegrees keeps the turn across ±180 small. Example: 179 to -179 gives 2, not
            // -358.
            float dYaw = Mth.wrapDegrees(yaw - prevYaw);
            dYawSmoothed += (dYaw - dYawSmoothed) * 0.45f;

            if (c.enabled() && sprinting && MIRROR.momentum >= c.turnThreshold()) {
                if (c.yawLeadEnabled()) {
                    targetYawLead = (float) clamp(dYawSmoothed * c.yawLeadFactor(), c.yawLeadMaxDegrees());
                }

                if (c.cameraRollEnabled()) {
                    targetRoll = (float) clamp(dYawSmoothed * c.rollSoftFactor(), c.rollSoftMaxDegrees());

                    // A sharp turn overrides the soft roll with the raw per-tick yaw and adds a
                    // sideways push.
                    if (Math.abs(dYaw) >= c.sharpTurnThresholdDegrees()) {
                        targetRoll = (float) clamp(dYaw * c.rollSharpFactor(), c.rollSharpMaxDegrees());
                        applySway(player, yaw, dYaw, c);
                    }
                }
            }
        }

        prevYaw = yaw;
        hasPrevYaw = true;
        // Smoothing is forced into 0.05..0.5 so the camera neither freezes nor overshoots.
        float smooth = (float) Math.max(0.05, Math.min(0.5, c.cameraSmoothing()));
        yawLead += (targetYawLead - yawLead) * smooth;
        roll += (targetRoll - roll) * smooth;

        // Tiny values are snapped to zero so onCameraAngles skips them entirely.
        if (Math.abs(yawLead) < 0.01f) yawLead = 0f;
        if (Math.abs(roll) < 0.01f) roll = 0f;

        // Кивок камеры: цель затухает, смещение тянется к ней.
        if (!c.pitchKickEnabled()) {
            pitchOffset = 0f;
            pitchTarget = 0f;
        }
        // The target decays 18% per tick. Example: 6° becomes 4.92° after one tick.
        pitchTarget *= 0.82f;
        if (Math.abs(pitchTarget) < 0.05f) pitchTarget = 0f;

        pitchOffset += (pitchTarget - pitchOffset) * (float) c.pitchRecoveryPerTick();
        if (Math.abs(pitchOffset) < 0.02f) {
            pitchOffset = 0f;
            pitchTarget = 0f;
        }
    }

    private static void applySway(LocalPlayer player, float yaw, float dYaw, BSConfig.ConfigState c) {
        // Сторона виража совпадает со знаком крена: положительный dYaw — поворот вправо.
        double k = Math.max(-1.0, Math.min(1.0, dYaw / 15.0));
        double impulse = c.swayStrength() * k;
        double rad = Math.toRadians(yaw);
        // Forward vector for Minecraft yaw, where yaw 0 faces +Z. (-fz, fx) is its right-hand
        // side.
        double fx = -Math.sin(rad);
        double fz = Math.cos(rad);
        // Правая сторона игрока относительно взгляда.
        double rx = -fz;
        double rz = fx;
        // Боковой толчок в сторону поворота.
        player.push(rx * impulse, 0, rz * impulse);
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!BSConfig.get().enabled()) return;
        if (pitchOffset != 0f) event.setPitch(event.getPitch() + pitchOffset);
        if (yawLead != 0f) event.setYaw(event.getYaw() + yawLead);
        if (roll != 0f) {
            float r = BSConfig.get().invertCameraRoll() ? -roll : roll;
            event.setRoll(event.getRoll() + r);
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Only FOV values derived from the configured setting are adjusted.
        if (!event.usedConfiguredFov()) return; // FOV не из настроек — не трогаем

        BSConfig.ConfigState c = BSConfig.get();
        // Смешиваем исходный FOV и FOV без вклада импульса: k=1 — как есть,
        // k=0 — вклад импульса в ванильный эффект FOV полностью убран.
        double k = c.fovEffectStrength();
        if (!c.enabled() || k >= 1.0) return;

        double fov = event.getFOV();
        double corr = 1.0; // без импульса поправлять нечего
        double momentum = MIRROR.momentum;
        if (momentum > 1.0e-4
                && event.getCamera().getEntity() instanceof Player player) {
            AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
            float walk = player.getAbilities().getWalkingSpeed();
            if (attr != null && walk > 1.0e-6F) {
                // Отношение скоростей с импульсом и без него.
                double ratio = attr.getValue() / walk;
                // Removes the (1 + momentum) factor of the speed modifier. Example: ratio 1.56
                // with momentum 0.2 gives 1.3.
                double rawRatio = ratio / (1.0 + momentum);
                double fly = player.getAbilities().flying ? 1.1 : 1.0;
                double s = Minecraft.getInstance().options.fovEffectScale().get();
                // Ванильный множитель FOV от отношения скоростей.
                DoubleFunction<Double> mf = v ->
                        1.0 + s * (fly * (v + 1.0) / 2.0 - 1.0);
                double mRaw = mf.apply(rawRatio);
                double mFull = mf.apply(ratio);
                // Example: s 1 and no flight give mRaw 1.15 and mFull 1.28, so corr ≈ 0.898.
                corr = mFull > 1.0e-9 ? mRaw / mFull : 1.0;
            }
        }
        // Сглаживаем коэффициент во времени; k применяется напрямую.
        double corrS = smoothFovCorr(corr, fov);
        // Example: k 0.5 and corrS 0.898 scale the FOV by about 0.949.
        event.setFOV((float) (fov * (k + corrS * (1.0 - k))));
    }

    private static void reset() {
        MIRROR.momentum = 0.0;
        MIRROR.wasSprinting = false;
        MIRROR.slideTicks = 0;
        // With init cleared, the next FOV call snaps straight to its target.
        fovCorrInit = false;
        hasPrevYaw = false;
        dYawSmoothed = 0f;
        pitchOffset = 0f;
        pitchTarget = 0f;
        yawLead = 0f;
        roll = 0f;
    }

    /** Зеркальный импульс локального игрока. */
    public static double getMirroredMomentum() {
        return MIRROR.momentum;
    }

    /**
     * Symmetric clamp to [-maxAbs, maxAbs]. This expects maxAbs ≥ 0.
     */
    private static double clamp(double v, double maxAbs) {
        return Math.max(-maxAbs, Math.min(maxAbs, v));
    }
}
