/*
 * Declares the mod's NeoForge configuration entries and turns their current values into one
 * immutable snapshot. The static initializer creates every entry through a single builder, grouped
 * into five named sections, and then seals them into SPEC. Callers read settings through get(). It
 * reads each value handle, swaps certain exact stored values for the defined defaults, clamps the
 * acceleration cap, and packs the results into ConfigState in the record's component order. The
 * value handles and the record fields line up one to one, so adding a setting means touching the
 * field list, the static block, get() and the record together.
 */
package ru.lannevo.bettersprint;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All handles are assigned exactly once in the static block below, so they can be final and are
 * shared by every call to get().
 */
public final class BSConfig {

    /**
     * Built last from the same builder that produced every handle below, so the handles read the
     * values held by this spec.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Passed through get() unchanged as the first record component.
     */
    public static final ModConfigSpec.BooleanValue ENABLED;

    /**
     * Growth rate of the speed multiplier; get() reads a stored 0.05 as the default 0.025.
     */
    public static final ModConfigSpec.DoubleValue ACCELERATION_PER_SECOND;
    /**
     * Bounded to 0..1 twice: by defineInRange here and again by the clamp in get().
     */
    public static final ModConfigSpec.DoubleValue ACCELERATION_CAP;
    public static final ModConfigSpec.DoubleValue SLOW_DECAY_PER_SECOND;
    /**
     * Splits stops into the two modes described in its config comment, with a default of 0.4 of
     * the multiplier.
     */
    public static final ModConfigSpec.DoubleValue ABRUPT_STOP_THRESHOLD;

    public static final ModConfigSpec.DoubleValue STRONG_PITCH_KICK_DEGREES;
    public static final ModConfigSpec.DoubleValue MILD_PITCH_KICK_DEGREES;
    public static final ModConfigSpec.DoubleValue PITCH_RECOVERY_PER_TICK;
    /**
     * Its range ends at 0.999, so this per-tick factor can never be set to 1.0.
     */
    public static final ModConfigSpec.DoubleValue SLIDE_FRICTION;
    public static final ModConfigSpec.DoubleValue SLIDE_TICKS_AT_FULL;
    public static final ModConfigSpec.DoubleValue SLIDE_SPEED_FACTOR;

    /**
     * Read unchanged by get(); the same value gates both the turn effects and keeping sprint on a
     * hit, per its config comment.
     */
    public static final ModConfigSpec.DoubleValue TURN_THRESHOLD;
    public static final ModConfigSpec.DoubleValue YAW_LEAD_FACTOR;
    public static final ModConfigSpec.DoubleValue YAW_LEAD_MAX_DEGREES;
    public static final ModConfigSpec.DoubleValue SHARP_TURN_THRESHOLD_DEGREES;
    public static final ModConfigSpec.DoubleValue ROLL_SOFT_FACTOR;
    public static final ModConfigSpec.DoubleValue ROLL_SOFT_MAX_DEGREES;
    public static final ModConfigSpec.DoubleValue ROLL_SHARP_FACTOR;
    public static final ModConfigSpec.DoubleValue ROLL_SHARP_MAX_DEGREES;
    public static final ModConfigSpec.BooleanValue INVERT_CAMERA_ROLL;
    public static final ModConfigSpec.BooleanValue YAW_LEAD_ENABLED;
    public static final ModConfigSpec.BooleanValue CAMERA_ROLL_ENABLED;
    public static final ModConfigSpec.BooleanValue PITCH_KICK_ENABLED;
    /**
     * Its lower bound of 0.05 sits just under the default 0.06, so the setting can be made only
     * slightly smoother than the default.
     */
    public static final ModConfigSpec.DoubleValue CAMERA_SMOOTHING;
    public static final ModConfigSpec.DoubleValue FOV_EFFECT_STRENGTH;
    public static final ModConfigSpec.DoubleValue SWAY_STRENGTH;

    public static final ModConfigSpec.DoubleValue KNOCKBACK_MIN_MOMENTUM;
    public static final ModConfigSpec.DoubleValue KNOCKBACK_BAND1;
    public static final ModConfigSpec.DoubleValue KNOCKBACK_BAND2_MIN;
    public static final ModConfigSpec.DoubleValue KNOCKBACK_BAND2;
    public static final ModConfigSpec.DoubleValue KNOCKBACK_BAND3_MIN;
    public static final ModConfigSpec.DoubleValue KNOCKBACK_BAND3;
    public static final ModConfigSpec.DoubleValue KNOCKBACK_BAND4_MIN;
    public static final ModConfigSpec.DoubleValue KNOCKBACK_BAND4;

    public static final ModConfigSpec.DoubleValue LEAVES_THRESHOLD;
    public static final ModConfigSpec.DoubleValue HUNGER_LOW_THRESHOLD;
    public static final ModConfigSpec.DoubleValue HUNGER_EXTRA_LOW_PER_METER;
    public static final ModConfigSpec.DoubleValue HUNGER_HIGH_THRESHOLD;
    public static final ModConfigSpec.DoubleValue HUNGER_EXTRA_HIGH_PER_METER;

    static {
        // One builder collects every entry, and push/pop nest the following keys under a section
        // name, so enabled is stored under general.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("general");
            ENABLED = b.comment("Включён ли мод").define("enabled", true);

            ACCELERATION_PER_SECOND = b
                .comment("Прирост множителя скорости в секунду во время спринта (0.025 = +2.5%/с)")
                .defineInRange("accelerationPerSecond", 0.025, 0.0, 2.0);

            // 0.5346 ≈ 8.612 м/с (8.612/5.612). Ваниль 5.612 м/с; 1.0 = x2 (~11.2 м/с).
            ACCELERATION_CAP = b
                .comment("Максимум множителя. 0.5346 ≈ 8.612 м/с (ванильный спринт 5.612 м/с). 1.0 = честный x2 (~11.2 м/с)")
                .defineInRange("accelerationCap", 0.5346, 0.0, 1.0);

            SLOW_DECAY_PER_SECOND = b
                .comment("Медленный сброс множителя в секунду после плавной остановки")
                .defineInRange("slowDecayPerSecond", 0.25, 0.0, 4.0);

            ABRUPT_STOP_THRESHOLD = b.comment(
                    "Порог множителя резкой остановки: ниже — остановка считается плавной",
                    "при резкой остановке множитель обнуляется, есть скольжение и сильный наклон камеры вперёд")
                .defineInRange("abruptStopThreshold", 0.4, 0.0, 1.0);
        // Each push must be closed by a pop before the next section or build, otherwise later keys
        // would nest inside this section.
        b.pop();

        b.push("stop_effects");
            STRONG_PITCH_KICK_DEGREES = b
                .comment("Наклон камеры вперёд (градусы) при резкой остановке")
                .defineInRange("strongPitchKickDegrees", 2.0, 0.0, 45.0);
            MILD_PITCH_KICK_DEGREES = b
                .comment("Наклон камеры вперёд (градусы) при плавной остановке на максимуме плавного диапазона")
                .defineInRange("mildPitchKickDegrees", 0.8, 0.0, 45.0);
            // Allowed range 0.02..0.999 keeps this per-tick value above zero and below one.
            PITCH_RECOVERY_PER_TICK = b
                .comment("Скорость возврата наклона камеры за тик (0.90 ≈ 1 секунда на возврат)")
                .defineInRange("pitchRecoveryPerTick", 0.16, 0.02, 0.999);
            SLIDE_FRICTION = b
                .comment("Трение во время скольжения (за тик); больше = дальше скольжение")
                .defineInRange("slideFriction", 0.96, 0.5, 0.999);
            SLIDE_TICKS_AT_FULL = b
                .comment("Длительность скольжения в тиках при полном разгоне")
                .defineInRange("slideTicksAtFullMomentum", 25.0, 0.0, 200.0);
            SLIDE_SPEED_FACTOR = b
                .comment("Доля исходной скорости, сохраняемая в скольжении")
                .defineInRange("slideSpeedFactor", 0.55, 0.0, 1.0);
        b.pop();

        b.push("camera_turns");
            TURN_THRESHOLD = b
                .comment("Порог множителя для эффектов поворота и сохранения спринта при ударе (0.20 = 20%)")
                .defineInRange("turnThreshold", 0.2, 0.0, 1.0);
            YAW_LEAD_FACTOR = b
                .comment("Увод камеры в сторону поворота: градусы увода за 1 градус поворота за тик")
                .defineInRange("yawLeadFactor", 0.05, 0.0, 3.0);
            YAW_LEAD_MAX_DEGREES = b
                .comment("Максимальный увод камеры в сторону поворота (градусы)")
                .defineInRange("yawLeadMaxDegrees", 0.35, 0.0, 30.0);
            SHARP_TURN_THRESHOLD_DEGREES = b
                .comment("Порог резкости поворота камеры (градусы за тик)")
                .defineInRange("sharpTurnThresholdDegrees", 8.0, 1.0, 90.0);
            ROLL_SOFT_FACTOR = b
                .comment("Крен камеры (градусы) за 1 градус плавного поворота")
                .defineInRange("rollSoftFactor", 0.012, 0.0, 5.0);
            ROLL_SOFT_MAX_DEGREES = b
                .comment("Максимальный крен при плавном повороте (градусы)")
                .defineInRange("rollSoftMaxDegrees", 0.35, 0.0, 45.0);
            ROLL_SHARP_FACTOR = b
                .comment("Крен камеры (градусы) за 1 градус резкого поворота")
                .defineInRange("rollSharpFactor", 0.035, 0.0, 5.0);
            ROLL_SHARP_MAX_DEGREES = b
                .comment("Максимальный крен при резком повороте (градусы)")
                .defineInRange("rollSharpMaxDegrees", 0.8, 0.0, 60.0);
            INVERT_CAMERA_ROLL = b.comment("Инвертировать направление крена камеры").define("invertCameraRoll", false);
            YAW_LEAD_ENABLED = b.comment("Вкл/выкл увод камеры в сторону поворота").define("yawLeadEnabled", true);
            CAMERA_ROLL_ENABLED = b.comment("Вкл/выкл крен камеры при поворотах").define("cameraRollEnabled", true);
            PITCH_KICK_ENABLED = b.comment("Вкл/выкл наклон камеры вперёд при остановке").define("pitchKickEnabled", true);
            CAMERA_SMOOTHING = b
                .comment("Плавность крена и увода камеры (0.05-0.5, меньше = плавнее)")
                .defineInRange("cameraSmoothing", 0.06, 0.05, 0.5);
            FOV_EFFECT_STRENGTH = b
                .comment("Сила искажения FOV от разгона (0.0 = минимум искажения, 1.0 = как в ванилле)")
                .defineInRange("fovEffectStrength", 0.0, 0.0, 1.0);
            SWAY_STRENGTH = b
                .comment("Сила пошатывания (боковой импульс) при резком повороте")
                .defineInRange("swayStrength", 0.006, 0.0, 0.5);
        b.pop();

        b.push("knockback");
            KNOCKBACK_MIN_MOMENTUM = b
                .comment("Минимальный разгон для усиления отбрасывания (0.05 = 5%)")
                .defineInRange("knockbackMinMomentum", 0.05, 0.0, 1.0);
            KNOCKBACK_BAND1 = b.comment("Множитель отбрасывания при разгоне 5-30%").defineInRange("knockbackBand1", 1.1, 1.0, 10.0);
            // Each band's lower bound is range-checked on its own against 0..1. Their relative
            // order is not checked here, so the defaults 0.3, 0.6 and 0.9 stay ascending only if
            // edited that way.
            KNOCKBACK_BAND2_MIN = b.comment("Нижняя граница диапазона 30-60%").defineInRange("knockbackBand2Min", 0.3, 0.0, 1.0);
            KNOCKBACK_BAND2 = b.comment("Множитель отбрасывания при разгоне 30-60%").defineInRange("knockbackBand2", 2.0, 1.0, 10.0);
            KNOCKBACK_BAND3_MIN = b.comment("Нижняя граница диапазона 60-90%").defineInRange("knockbackBand3Min", 0.6, 0.0, 1.0);
            KNOCKBACK_BAND3 = b.comment("Множитель отбрасывания при разгоне 60-90%").defineInRange("knockbackBand3", 3.0, 1.0, 10.0);
            KNOCKBACK_BAND4_MIN = b.comment("Нижняя граница диапазона 90-100%").defineInRange("knockbackBand4Min", 0.9, 0.0, 1.0);
            KNOCKBACK_BAND4 = b.comment("Множитель отбрасывания при разгоне 90-100%").defineInRange("knockbackBand4", 4.0, 1.0, 10.0);
        b.pop();

        // The leaves threshold defaults to 0.4 in the code here, and get() routes it through
        // migratedLeavesThreshold.
        b.push("world");
            LEAVES_THRESHOLD = b
                .comment("Порог множителя для ломания листвы на ходу (0.60 = 60%)")
                .defineInRange("leavesThreshold", 0.4, 0.0, 1.0);
            HUNGER_LOW_THRESHOLD = b
                .comment("Порог множителя для повышенного расхода голода (0.30 = 30%)")
                .defineInRange("hungerLowThreshold", 0.3, 0.0, 1.0);
            HUNGER_EXTRA_LOW_PER_METER = b
                .comment("Доп. истощение за метр при разгоне 30-60% (0.05 = в 1.5 раза больше обычного)")
                .defineInRange("hungerExtraLowPerMeter", 0.05, 0.0, 1.0);
            HUNGER_HIGH_THRESHOLD = b
                .comment("Порог множителя для двойного расхода голода (0.60 = 60%)")
                .defineInRange("hungerHighThreshold", 0.6, 0.0, 1.0);
            // Default is 0.03, and get() also turns a stored 0.1 into 0.03.
            HUNGER_EXTRA_HIGH_PER_METER = b
                .comment("Доп. истощение за метр при разгоне >60% (0.10 = в 2 раза больше обычного)")
                .defineInRange("hungerExtraHighPerMeter", 0.03, 0.0, 1.0);
        b.pop();

        // Called after every pop so the builder has no open section when the spec is sealed.
        SPEC = b.build();
    }

    /**
     * Private constructor: the class is only a static holder and is never instantiated.
     */
    private BSConfig() {}

    /**
     * Returns the leaves threshold, except that the exact stored values 0.6 and 0.32 are read as
     * the default 0.4. For example, 0.6 gives 0.4 while 0.61 is returned as is.
     */
    private static double migratedLeavesThreshold() {
        double v = LEAVES_THRESHOLD.get();
        if (v == 0.6 || v == 0.32) return 0.4;
        return v;
    }

    /**
     * Exact stored values 0.2 and 0.1 are read as 0.0, the defined default. Any other value, such
     * as 0.15, passes through.
     */
    private static double migratedFovStrength() {
        double v = FOV_EFFECT_STRENGTH.get();
        if (v == 0.2 || v == 0.1) return 0.0;
        return v;
    }

    /**
     * Per-key substitution table used by get(). Each case lists stored values that are swapped for
     * that key's defined default, and any other value or unknown key is returned unchanged.
     * Matching uses exact double equality, so a stored 0.16 for cameraSmoothing becomes 0.06 but
     * 0.161 stays. A user who deliberately picks one of the listed values gets the default
     * instead.
     */
    private static double migratedCamera(String key, double v) {
        return switch (key) {
            case "cameraSmoothing" -> (v == 0.16 || v == 0.12 || v == 0.08) ? 0.06 : v;
            case "yawLeadFactor" -> (v == 0.35 || v == 0.28 || v == 0.12) ? 0.05 : v;
            case "yawLeadMaxDegrees" -> (v == 2.5 || v == 2.0 || v == 0.8) ? 0.35 : v;
            case "rollSoftFactor" -> (v == 0.08 || v == 0.06 || v == 0.025) ? 0.012 : v;
            case "rollSoftMaxDegrees" -> (v == 2.5 || v == 2.0 || v == 0.7) ? 0.35 : v;
            case "rollSharpFactor" -> (v == 0.28 || v == 0.2 || v == 0.08) ? 0.035 : v;
            case "rollSharpMaxDegrees" -> (v == 6.0 || v == 4.5 || v == 1.6) ? 0.8 : v;
            // The two pitch keys are independent. A stored 2.0 for strongPitchKickDegrees is kept,
            // while the same 2.0 for mildPitchKickDegrees becomes 0.8.
            case "strongPitchKickDegrees" -> (v == 14.0 || v == 10.0 || v == 5.0) ? 2.0 : v;
            case "mildPitchKickDegrees" -> (v == 5.0 || v == 3.5 || v == 2.0) ? 0.8 : v;
            // Single-value cases: accelerationPerSecond 0.05 becomes 0.025, and
            // hungerExtraHighPerMeter 0.1 becomes 0.03.
            case "accelerationPerSecond" -> v == 0.05 ? 0.025 : v;
            case "swayStrength" -> (v == 0.03 || v == 0.022 || v == 0.012) ? 0.006 : v;
            case "hungerExtraHighPerMeter" -> v == 0.1 ? 0.03 : v;
            default -> v;
        };
    }

    /**
     * Builds a new snapshot on every call, reading each handle once. The argument order must match
     * the ConfigState components exactly. The record is positional and most components are
     * doubles, so swapping two arguments would still compile. The cap is clamped to 0..1, so the
     * default 0.5346 stays 0.5346. Keys passed to migratedCamera must equal its case labels, or
     * the default branch returns the value untouched.
     */
    public static ConfigState get() {
        return new ConfigState(
            ENABLED.get(),
            migratedCamera("accelerationPerSecond", ACCELERATION_PER_SECOND.get()),
            Math.max(0.0, Math.min(1.0, ACCELERATION_CAP.get())),
            SLOW_DECAY_PER_SECOND.get(),
            ABRUPT_STOP_THRESHOLD.get(),
            migratedCamera("strongPitchKickDegrees", STRONG_PITCH_KICK_DEGREES.get()),
            migratedCamera("mildPitchKickDegrees", MILD_PITCH_KICK_DEGREES.get()),
            PITCH_RECOVERY_PER_TICK.get(),
            SLIDE_FRICTION.get(),
            SLIDE_TICKS_AT_FULL.get(),
            SLIDE_SPEED_FACTOR.get(),
            TURN_THRESHOLD.get(),
            migratedCamera("yawLeadFactor", YAW_LEAD_FACTOR.get()),
            migratedCamera("yawLeadMaxDegrees", YAW_LEAD_MAX_DEGREES.get()),
            SHARP_TURN_THRESHOLD_DEGREES.get(),
            migratedCamera("rollSoftFactor", ROLL_SOFT_FACTOR.get()),
            migratedCamera("rollSoftMaxDegrees", ROLL_SOFT_MAX_DEGREES.get()),
            migratedCamera("rollSharpFactor", ROLL_SHARP_FACTOR.get()),
            migratedCamera("rollSharpMaxDegrees", ROLL_SHARP_MAX_DEGREES.get()),
            INVERT_CAMERA_ROLL.get(),
            YAW_LEAD_ENABLED.get(),
            CAMERA_ROLL_ENABLED.get(),
            PITCH_KICK_ENABLED.get(),
            migratedCamera("cameraSmoothing", CAMERA_SMOOTHING.get()),
            migratedFovStrength(),
            migratedCamera("swayStrength", SWAY_STRENGTH.get()),
            KNOCKBACK_MIN_MOMENTUM.get(),
            KNOCKBACK_BAND1.get(),
            KNOCKBACK_BAND2_MIN.get(),
            KNOCKBACK_BAND2.get(),
            KNOCKBACK_BAND3_MIN.get(),
            KNOCKBACK_BAND3.get(),
            KNOCKBACK_BAND4_MIN.get(),
            KNOCKBACK_BAND4.get(),
            migratedLeavesThreshold(),
            HUNGER_LOW_THRESHOLD.get(),
            HUNGER_EXTRA_LOW_PER_METER.get(),
            HUNGER_HIGH_THRESHOLD.get(),
            migratedCamera("hungerExtraHighPerMeter", HUNGER_EXTRA_HIGH_PER_METER.get())
        );
    }

    /**
     * Immutable bundle of primitives that implements MomentumLogic.Config. Its component order is
     * the order in which get() passes arguments, and each component holds the value after
     * substitution and clamping, not the raw stored one.
     */
    public record ConfigState(
        boolean enabled,
        double accelerationPerSecond,
        double accelerationCap,
        double slowDecayPerSecond,
        double abruptStopThreshold,
        double strongPitchKickDegrees,
        double mildPitchKickDegrees,
        double pitchRecoveryPerTick,
        double slideFriction,
        double slideTicksAtFullMomentum,
        double slideSpeedFactor,
        double turnThreshold,
        double yawLeadFactor,
        double yawLeadMaxDegrees,
        double sharpTurnThresholdDegrees,
        double rollSoftFactor,
        double rollSoftMaxDegrees,
        double rollSharpFactor,
        double rollSharpMaxDegrees,
        boolean invertCameraRoll,
        boolean yawLeadEnabled,
        boolean cameraRollEnabled,
        boolean pitchKickEnabled,
        double cameraSmoothing,
        double fovEffectStrength,
        double swayStrength,
        double knockbackMinMomentum,
        double knockbackBand1,
        double knockbackBand2Min,
        double knockbackBand2,
        double knockbackBand3Min,
        double knockbackBand3,
        double knockbackBand4Min,
        double knockbackBand4,
        double leavesThreshold,
        double hungerLowThreshold,
        double hungerExtraLowPerMeter,
        double hungerHighThreshold,
        double hungerExtraHighPerMeter
    ) implements MomentumLogic.Config {}
}
