package ru.lannevo.bettersprint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Конфиг — JSON в {@code <minecraft>/config/bettersprint.json}.
 * Логика получает значения через {@link #get()} каждый тик, поэтому правки полей применяются сразу.
 */
public class BetterSprintConfig implements MomentumLogic.Config {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The one instance that get() hands out. load copies into it instead of replacing it, so
     * references already held stay current.
     */
    private static final BetterSprintConfig INSTANCE = new BetterSprintConfig();

    /** Главный переключатель модуля. */
    public boolean enabled = true;

    // ── Разгон за спринт ──────────────────────────────────────────────────
    /** Прирост импульса в секунду удержания спринта (в «импульсных единицах» 0..1). */
    public double accelerationPerSecond = 0.025;
    /** Потолок импульса (при загрузке ограничивается диапазоном 0..1). */
    public double accelerationCap = 0.5346;
    /** Спад импульса в секунду без спринта. */
    public double slowDecayPerSecond = 0.25;
    /** Импульс, начиная с которого остановка считается резкой (со скольжением). */
    public double abruptStopThreshold = 0.4;
    /**
     * migrateDefaults rewrites several older values of these three fields.
     */
    public double strongPitchKickDegrees = 2.0;
    public double mildPitchKickDegrees = 0.8;
    public double pitchRecoveryPerTick = 0.16;

    // ── Тормоз после спринта ──────────────────────────────────────────────
    /** Тиков скольжения при импульсе 1 (итог пропорционален импульсу, не больше 60). */
    public double slideTicksAtFullMomentum = 25.0;
    /** Толчок при резкой остановке: горизонтальная скорость × (1 + это × 0.45). */
    public double slideSpeedFactor = 0.55;

    // ── Удар на спринте ───────────────────────────────────────────────────
    /** Порог импульса, выше которого спринт сохраняется после удара. */
    public double turnThreshold = 0.2;

    // ── Камера в повороте ─────────────────────────────────────────────────
    /** Коэффициент опережения камеры по yaw. */
    public double yawLeadFactor = 0.05;
    /** Кап опережения по yaw, градусы. */
    public double yawLeadMaxDegrees = 0.35;
    /** Порог резкого поворота, градусы. */
    public double sharpTurnThresholdDegrees = 8.0;
    /** Коэффициент мягкого крена в повороте. */
    public double rollSoftFactor = 0.012;
    /** Кап мягкого крена, градусы. */
    public double rollSoftMaxDegrees = 0.35;
    /** Коэффициент крена при резком повороте. */
    public double rollSharpFactor = 0.035;
    /** Кап резкого крена, градусы. */
    public double rollSharpMaxDegrees = 0.8;
    /** Инвертировать знак крена камеры. */
    public boolean invertCameraRoll = false;
    /** Тумблер опережения по yaw. */
    public boolean yawLeadEnabled = true;
    /** Тумблер крена камеры. */
    public boolean cameraRollEnabled = true;
    /** Тумблер кивка камеры по pitch. */
    public boolean pitchKickEnabled = true;

    // ── Камера и раскачка ────────────────────────────────────────────────
    /** Плавность сглаживания камеры. */
    public double cameraSmoothing = 0.06;
    /** Сила эффекта FOV (по умолчанию 0). */
    public double fovEffectStrength = 0.0;
    /** Раскачка камеры при спринте. */
    public double swayStrength = 0.006;

    // ── Множители отдачи при ударе (по импульсу на момент удара) ────────
    public double knockbackMinMomentum = 0.05;   // ниже — без бонуса
    /**
     * knockbackMultiplier checks bands from the top down, so the Min values must ascend:
     * knockbackMinMomentum < band2Min < band3Min < band4Min.
     */
    public double knockbackBand1 = 1.1;          // 0.05–0.3
    public double knockbackBand2Min = 0.3;
    public double knockbackBand2 = 2.0;          // 0.3–0.6
    /**
     * With the default cap of 0.5346, momentum never reaches band3Min or band4Min, so those bands
     * apply only after the cap is raised.
     */
    public double knockbackBand3Min = 0.6;
    public double knockbackBand3 = 3.0;          // 0.6–0.9
    public double knockbackBand4Min = 0.9;
    public double knockbackBand4 = 4.0;          // ≥0.9

    // ── Снос листвы ──────────────────────────────────────────────────────
    /** Порог импульса, выше которого на спринте ломаем листву. */
    public double leavesThreshold = 0.4;

    /** Голод: дополнительное истощение за метр спринта при импульсе выше порогов. */
    public double hungerLowThreshold = 0.30;
    /**
     * The high threshold is tested first. With defaults, momentum 0.5 costs 0.05 per metre and
     * 0.61 costs 0.03. The high band also needs momentum above 0.60, which the default cap of
     * 0.5346 never reaches.
     */
    public double hungerExtraLowPerMeter = 0.05;
    public double hungerHighThreshold = 0.60;
    public double hungerExtraHighPerMeter = 0.03;

    // ── Значения для MomentumLogic ───────────────────────────────────────
    @Override public boolean enabled() { return enabled; }
    @Override public double accelerationPerSecond() { return accelerationPerSecond; }
    @Override public double accelerationCap() { return accelerationCap; }
    @Override public double slowDecayPerSecond() { return slowDecayPerSecond; }
    @Override public double abruptStopThreshold() { return abruptStopThreshold; }
    @Override public double slideTicksAtFullMomentum() { return slideTicksAtFullMomentum; }
    @Override public double turnThreshold() { return turnThreshold; }
    @Override public double knockbackMinMomentum() { return knockbackMinMomentum; }
    @Override public double knockbackBand1() { return knockbackBand1; }
    @Override public double knockbackBand2Min() { return knockbackBand2Min; }
    @Override public double knockbackBand2() { return knockbackBand2; }
    @Override public double knockbackBand3Min() { return knockbackBand3Min; }
    @Override public double knockbackBand3() { return knockbackBand3; }
    @Override public double knockbackBand4Min() { return knockbackBand4Min; }
    @Override public double knockbackBand4() { return knockbackBand4; }
    @Override public double leavesThreshold() { return leavesThreshold; }
    @Override public double hungerLowThreshold() { return hungerLowThreshold; }
    @Override public double hungerExtraLowPerMeter() { return hungerExtraLowPerMeter; }
    @Override public double hungerHighThreshold() { return hungerHighThreshold; }
    @Override public double hungerExtraHighPerMeter() { return hungerExtraHighPerMeter; }

    public static BetterSprintConfig get() { return INSTANCE; }

    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("bettersprint.json");
        if (Files.exists(file)) {
            try (InputStreamReader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                // Gson builds the object through the no-argument constructor, so keys missing from
                // the file keep the defaults declared here. A null result, as from an empty file,
                // leaves the defaults untouched.
                BetterSprintConfig loaded = GSON.fromJson(r, BetterSprintConfig.class);
                if (loaded != null) copyIntoInstance(loaded);
            } catch (Exception e) {
                System.err.println("[BetterSprint] Не удалось прочитать конфиг, "
                        + "используются значения по умолчанию: " + e);
                return;
            }
        }
        // Keeps momentum within 0..1; for example, 1.7 becomes 1.0 and -0.2 becomes 0.0. This runs
        // even when no file exists.
        INSTANCE.accelerationCap = Math.max(0.0, Math.min(1.0, INSTANCE.accelerationCap));
        // Runs after the clamp and before the save, so the rewritten file holds the migrated
        // values.
        migrateDefaults();
        // Written unless the file could not be read, so a broken file is kept for the user to mend.
        // A first start creates the file with every field, and an older file gains any fields it lacks.
        save(file);
    }

    /**
     * Заменяет только известные прежние значения по умолчанию на текущие,
     * чтобы не трогать пользовательские настройки.
     */
    private static void migrateDefaults() {
        BetterSprintConfig i = INSTANCE;
        // These are exact double comparisons, so a value the user set on purpose is replaced too
        // if it equals one listed here.
        if (i.leavesThreshold == 0.6 || i.leavesThreshold == 0.32) {
            i.leavesThreshold = 0.4;
        }
        if (i.fovEffectStrength == 0.2 || i.fovEffectStrength == 0.1) {
            i.fovEffectStrength = 0.0;
        }
        if (i.hungerExtraHighPerMeter == 0.1) {
            i.hungerExtraHighPerMeter = 0.03;
        }
        if (i.accelerationPerSecond == 0.05) {
            i.accelerationPerSecond = 0.025;
        }
        if (i.yawLeadFactor == 0.35 || i.yawLeadFactor == 0.28 || i.yawLeadFactor == 0.12) {
            i.yawLeadFactor = 0.05;
        }
        if (i.yawLeadMaxDegrees == 2.5 || i.yawLeadMaxDegrees == 2.0 || i.yawLeadMaxDegrees == 0.8) {
            i.yawLeadMaxDegrees = 0.35;
        }
        if (i.rollSoftFactor == 0.08 || i.rollSoftFactor == 0.06 || i.rollSoftFactor == 0.025) {
            i.rollSoftFactor = 0.012;
        }
        if (i.rollSoftMaxDegrees == 2.5 || i.rollSoftMaxDegrees == 2.0 || i.rollSoftMaxDegrees == 0.7) {
            i.rollSoftMaxDegrees = 0.35;
        }
        if (i.rollSharpFactor == 0.28 || i.rollSharpFactor == 0.2 || i.rollSharpFactor == 0.08) {
            i.rollSharpFactor = 0.035;
        }
        if (i.rollSharpMaxDegrees == 6.0 || i.rollSharpMaxDegrees == 4.5 || i.rollSharpMaxDegrees == 1.6) {
            i.rollSharpMaxDegrees = 0.8;
        }
        if (i.cameraSmoothing == 0.16 || i.cameraSmoothing == 0.12 || i.cameraSmoothing == 0.08) {
            i.cameraSmoothing = 0.06;
        }
        if (i.swayStrength == 0.03 || i.swayStrength == 0.022 || i.swayStrength == 0.012) {
            i.swayStrength = 0.006;
        }
        if (i.strongPitchKickDegrees == 14.0 || i.strongPitchKickDegrees == 10.0 || i.strongPitchKickDegrees == 5.0) {
            i.strongPitchKickDegrees = 2.0;
        }
        if (i.mildPitchKickDegrees == 5.0 || i.mildPitchKickDegrees == 3.5 || i.mildPitchKickDegrees == 2.0) {
            i.mildPitchKickDegrees = 0.8;
        }
        if (i.pitchRecoveryPerTick == 0.9) {
            i.pitchRecoveryPerTick = 0.16;
        }
    }

    /**
     * Every public field must be listed here. A field left out is parsed from the file but still
     * keeps its default.
     */
    private static void copyIntoInstance(BetterSprintConfig l) {
        INSTANCE.enabled = l.enabled;
        INSTANCE.accelerationPerSecond = l.accelerationPerSecond;
        INSTANCE.accelerationCap = l.accelerationCap;
        INSTANCE.slowDecayPerSecond = l.slowDecayPerSecond;
        INSTANCE.abruptStopThreshold = l.abruptStopThreshold;
        INSTANCE.strongPitchKickDegrees = l.strongPitchKickDegrees;
        INSTANCE.mildPitchKickDegrees = l.mildPitchKickDegrees;
        INSTANCE.pitchRecoveryPerTick = l.pitchRecoveryPerTick;
        INSTANCE.slideTicksAtFullMomentum = l.slideTicksAtFullMomentum;
        INSTANCE.slideSpeedFactor = l.slideSpeedFactor;
        INSTANCE.turnThreshold = l.turnThreshold;
        INSTANCE.yawLeadFactor = l.yawLeadFactor;
        INSTANCE.yawLeadMaxDegrees = l.yawLeadMaxDegrees;
        INSTANCE.sharpTurnThresholdDegrees = l.sharpTurnThresholdDegrees;
        INSTANCE.rollSoftFactor = l.rollSoftFactor;
        INSTANCE.rollSoftMaxDegrees = l.rollSoftMaxDegrees;
        INSTANCE.rollSharpFactor = l.rollSharpFactor;
        INSTANCE.rollSharpMaxDegrees = l.rollSharpMaxDegrees;
        INSTANCE.invertCameraRoll = l.invertCameraRoll;
        INSTANCE.yawLeadEnabled = l.yawLeadEnabled;
        INSTANCE.cameraRollEnabled = l.cameraRollEnabled;
        INSTANCE.pitchKickEnabled = l.pitchKickEnabled;
        INSTANCE.cameraSmoothing = l.cameraSmoothing;
        INSTANCE.fovEffectStrength = l.fovEffectStrength;
        INSTANCE.swayStrength = l.swayStrength;
        INSTANCE.knockbackMinMomentum = l.knockbackMinMomentum;
        INSTANCE.knockbackBand1 = l.knockbackBand1;
        INSTANCE.knockbackBand2Min = l.knockbackBand2Min;
        INSTANCE.knockbackBand2 = l.knockbackBand2;
        INSTANCE.knockbackBand3Min = l.knockbackBand3Min;
        INSTANCE.knockbackBand3 = l.knockbackBand3;
        INSTANCE.knockbackBand4Min = l.knockbackBand4Min;
        INSTANCE.knockbackBand4 = l.knockbackBand4;
        INSTANCE.leavesThreshold = l.leavesThreshold;
        INSTANCE.hungerLowThreshold = l.hungerLowThreshold;
        INSTANCE.hungerExtraLowPerMeter = l.hungerExtraLowPerMeter;
        INSTANCE.hungerHighThreshold = l.hungerHighThreshold;
        INSTANCE.hungerExtraHighPerMeter = l.hungerExtraHighPerMeter;
    }

    /** Записать текущий {@link #INSTANCE} на диск. */
    public static void saveNow() {
        // Same path as load, so reading and writing use one file.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("bettersprint.json");
        save(file);
    }

    private static void save(Path file) {
        try {
            // Creates the config folder if it is absent. On failure the error is only logged, and
            // the in-memory values stay in effect.
            Files.createDirectories(file.getParent());
            try (OutputStreamWriter w = new OutputStreamWriter(Files.newOutputStream(file), StandardCharsets.UTF_8)) {
                GSON.toJson(INSTANCE, w);
            }
        } catch (IOException e) {
            System.err.println("[BetterSprint] Не удалось сохранить конфиг: " + e);
        }
    }
}
