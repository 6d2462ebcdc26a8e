/*
 * Each client tick turns the shared momentum mirror's step result into camera and motion effects
 * on the local player. In order, a tick applies stop kicks and slide scaling, then derives
 * yaw-lead and roll targets from the smoothed yaw change, then eases the pitch kick, and finally
 * adds only the pitch and yaw changes since the last tick to the player. All state is static and
 * is cleared by reset() whenever there is no player. Roll is only read back through
 * getRenderRollDegrees, and smoothFovCorr keeps its own time-based state.
 */
package ru.lannevo.bettersprint.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import ru.lannevo.bettersprint.AttackHookFlag;
import ru.lannevo.bettersprint.BetterSprintConfig;
import ru.lannevo.bettersprint.MomentumLogic;
import ru.lannevo.bettersprint.MomentumManager;

public class BetterSprintClient implements ClientModInitializer {
    private static MomentumLogic mirror() { return MomentumManager.clientMirror(); }

    // --- State ---
    private static float prevYaw;
    private static boolean hasPrevYaw;
    /**
     * Exponential average of the per-tick yaw change with weight 0.45: a steady 10 degree turn
     * from rest gives 4.5, then 6.975, approaching 10.
     */
    private static float dYawSmoothed;

    private static float pitchOffset;
    /**
     * Multiplied by 0.82 every tick, so a 10 degree kick drops below the 0.05 cutoff after 27
     * ticks.
     */
    private static float pitchTarget;
    private static float appliedPitch;   // сколько уже добавлено к pitch игрока

    private static float yawLead;
    private static float appliedYaw;     // сколько уже добавлено к yaw игрока

    private static float roll;           // ТОЛЬКО ДЛЯ РЕНДЕРА

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(BetterSprintClient::tick);
    }

    private static void tick(class_310 client) {
        class_746 player = client.field_1724;
        // With no player, the effect state and the mirror's momentum fields are cleared, so a
        // later player starts from zero instead of inheriting old offsets.
        if (player == null) { reset(); return; }

        BetterSprintConfig c = BetterSprintConfig.get();
        MomentumLogic mirror = mirror();
        // Восстанавливаем спринт, если выставлен флаг сохранения спринта после атаки
        if (AttackHookFlag.consumeKeepSprint(player.method_5667(), true)) {
            if (!player.method_5624()) player.method_5728(true);
        }
        boolean sprinting = player.method_5624();

        // 1) Momentum step
        MomentumLogic.TickResult stop = mirror.step(sprinting, player.method_24828(), c);
        if (stop != null) {
            if (stop.abruptStop) {
                // Резкая остановка: сильный кивок камеры + импульс скольжения на земле
                pitchTarget = (float) c.strongPitchKickDegrees;
                if (player.method_24828()) {
                    class_243 v = player.method_18798();
                    // With slideSpeedFactor 1.0 the factor is 1.45, so the first and third
                    // components of the vector from method_18798 grow by 45% while the middle one
                    // is kept.
                    double f = 1.0 + c.slideSpeedFactor * 0.45;
                    player.method_18800(v.field_1352 * f, v.field_1351, v.field_1350 * f);
                }
            } else if (stop.smoothStop) {
                // The kick grows linearly up to the abrupt threshold: momentum 0.5 with threshold
                // 1.0 gives half of mildPitchKickDegrees; Math.max guards a zero threshold.
                double scale = stop.stopMomentum / Math.max(1e-6, c.abruptStopThreshold);
                pitchTarget = (float) (c.mildPitchKickDegrees * Math.min(1.0, scale));
            }
        }
        // Each such tick scales the same two components by 1.005 and spends one slide tick; ticks
        // where method_24828 is false leave the counter unchanged.
        if (!sprinting && mirror.slideTicks > 0 && player.method_24828()) {
            class_243 v = player.method_18798();
            player.method_18800(v.field_1352 * 1.005, v.field_1351, v.field_1350 * 1.005);
            mirror.slideTicks--;
        }
        if (sprinting) mirror.slideTicks = 0;

        // 2) Yaw/roll
        float yaw = player.method_36454();
        float targetYawLead = 0f;
        float targetRoll = 0f;

        if (hasPrevYaw) {
            float dYaw = class_3532.method_15393(yaw - prevYaw);
            dYawSmoothed += (dYaw - dYawSmoothed) * 0.45f;

            if (c.enabled && sprinting && mirror.momentum >= c.turnThreshold) {
                // YawLead (смотрим чуть в поворот)
                if (c.yawLeadEnabled) {
                    targetYawLead = (float) clamp(dYawSmoothed * c.yawLeadFactor, c.yawLeadMaxDegrees);
                }

                // Roll
                if (c.cameraRollEnabled) {
                    targetRoll = (float) clamp(dYawSmoothed * c.rollSoftFactor, c.rollSoftMaxDegrees);
                    // A raw change at or above the sharp threshold replaces the soft roll with one
                    // based on the unsmoothed dYaw, and also pushes the player sideways.
                    if (Math.abs(dYaw) >= (float) c.sharpTurnThresholdDegrees) {
                        targetRoll = (float) clamp(dYaw * c.rollSharpFactor, c.rollSharpMaxDegrees);
                        applySway(player, yaw, dYaw, c);
                    }
                }
            }
        }
        prevYaw = yaw;
        hasPrevYaw = true;

        // 3) Плавно сглаживаем камеру
        float smooth = (float) Math.max(0.05, Math.min(0.5, c.cameraSmoothing));
        yawLead += (targetYawLead - yawLead) * smooth;
        roll += (targetRoll - roll) * smooth;

        if (Math.abs(yawLead) < 0.01f) yawLead = 0f;
        if (Math.abs(roll) < 0.01f) roll = 0f;

        // 4) Pitch: target -> offset, затем offset реально кладём в player.pitch
        if (!c.pitchKickEnabled) {
            pitchOffset = 0f;
            pitchTarget = 0f;
        }

        pitchTarget *= 0.82f;
        if (Math.abs(pitchTarget) < 0.05f) pitchTarget = 0f;

        pitchOffset += (pitchTarget - pitchOffset) * (float) c.pitchRecoveryPerTick;
        if (Math.abs(pitchOffset) < 0.02f) {
            pitchOffset = 0f;
            pitchTarget = 0f;
        }

        // 5) Применяем yawLead/pitch как ДЕЛЬТУ к текущим углам
        float dPitch = pitchOffset - appliedPitch;
        if (Math.abs(dPitch) > 0.0005f) {
            player.method_36457(player.method_36455() + dPitch);
            appliedPitch = pitchOffset;
        }

        float dYawLead = yawLead - appliedYaw;
        if (Math.abs(dYawLead) > 0.0005f) {
            player.method_36456(player.method_36454() + dYawLead);
            appliedYaw = yawLead;
        }

        // Roll к игроку не применяется — только для рендера, см. getRenderRollDegrees()
    }

    // ====== PUBLIC ACCESSORS ======
    public static float getFovEffectStrength() {
        return (float) BetterSprintConfig.get().fovEffectStrength;
    }

    /** Угол крена камеры для рендера (0, если эффект выключен). */
    public static float getRenderRollDegrees() {
        BetterSprintConfig c = BetterSprintConfig.get();
        if (!c.enabled || !c.cameraRollEnabled) return 0f;
        return c.invertCameraRoll ? -roll : roll;
    }

    public static double getMirroredMomentum() { return MomentumManager.clientMirror().momentum; }

    // ====== INTERNAL HELPERS ======
    private static void applySway(class_746 player, float yaw, float dYaw, BetterSprintConfig c) {
        // k is dYaw/15 clamped to [-1, 1]: 7.5 degrees gives half of swayStrength, 30 degrees the
        // full amount.
        double k = Math.max(-1.0, Math.min(1.0, dYaw / 15.0));
        double impulse = c.swayStrength * k;
        double rad = Math.toRadians(yaw);
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        // (rx, rz) = (-cos, -sin) is perpendicular to (fx, fz), since their dot product is 0; the
        // sign of k picks the side.
        double rx = -fz, rz = fx;
        player.method_5762(rx * impulse, 0, rz * impulse);
    }

    private static void reset() {
        MomentumLogic mirror = mirror();
        mirror.momentum = 0.0;
        mirror.wasSprinting = false;
        mirror.slideTicks = 0;
        hasPrevYaw = false;

        dYawSmoothed = 0f;

        pitchOffset = 0f;
        pitchTarget = 0f;
        appliedPitch = 0f;

        yawLead = 0f;
        appliedYaw = 0f;

        roll = 0f;
        fovCorrInit = false;
    }

    // Модуль для смарт-сглаживания FOV-коррекции
    private static boolean fovCorrInit = false;
    private static double fovCorrSmoothed = 1.0;
    private static long fovCorrLastNanos = 0L;
    private static double fovPrevRawFov = 0.0;

    public static double smoothFovCorr(double corrTarget, double rawFov) {
        long now = System.nanoTime();
        // Snaps on first use or when rawFov jumps above 1.45 times or below half of the previous
        // value; 70 to 110 snaps since 110 > 101.5.
        if (!fovCorrInit || rawFov > fovPrevRawFov * 1.45 || rawFov < fovPrevRawFov * 0.5) {
            fovCorrSmoothed = corrTarget;
        } else {
            double dt = (now - fovCorrLastNanos) / 1e9;
            if (dt < 0.0) dt = 0.0;
            if (dt > 0.2) dt = 0.2;

            // Falling targets ease faster: with dt 0.05 s, tau 0.15 gives alpha ≈ 0.283, while tau
            // 0.35 gives ≈ 0.133.
            double tau = (corrTarget < fovCorrSmoothed) ? 0.15 : 0.35;
            double alpha = 1.0 - Math.exp(-dt / tau);
            fovCorrSmoothed += (corrTarget - fovCorrSmoothed) * alpha;

            if (Math.abs(corrTarget - fovCorrSmoothed) < 1e-4) fovCorrSmoothed = corrTarget;
        }

        fovPrevRawFov = rawFov;
        fovCorrLastNanos = now;
        fovCorrInit = true;
        return fovCorrSmoothed;
    }

    private static double clamp(double v, double maxAbs) {
        return Math.max(-maxAbs, Math.min(maxAbs, v));
    }
}
