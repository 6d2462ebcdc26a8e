package ru.lannevo.bettersprint;

/**
 * Чистая логика мода Better Sprint — БЕЗ зависимостей от Minecraft.
 *
 * Хранит импульс (momentum, 0..1), который {@link MomentumManager} применяет
 * как прибавку к базовой скорости передвижения: множитель (1 + m).
 *
 * Здесь нет Minecraft-типов; BetterSprint/MomentumManager только читают эти значения
 * и перекладывают их на мир.
 */
public class MomentumLogic {

    /** Текущий импульс: 0 = ванильный спринт. */
    public double momentum = 0.0;
    /** Спринтовали ли мы в ПРОШЛЫЙ тик (для определения момента «отпустил спринт»). */
    public boolean wasSprinting = false;
    /** Сколько тиков осталось ехать по инерции после внезапной остановки. */
    public int slideTicks = 0;

    /** Результат шага — что произошло с импульсом в этом тике. */
    public static final class TickResult {
        /**
         * On a release tick exactly one of abruptStop and smoothStop is true.
         */
        public boolean abruptStop;      // отпустил спринт с большим импульсом → скольжение
        public boolean smoothStop;      // отпустил спринт с импульсом ниже порога
        public double stopMomentum;     // импульс на момент остановки
    }

    /**
     * Один тик симуляции импульса.
     *
     * @param sprinting  спринтуем ли сейчас
     * @param onGround   на земле ли (в самом шаге не используется)
     * @param c          конфиг (значения читаются каждый тик → правки на лету)
     */
    public TickResult step(boolean sprinting, boolean onGround, Config c) {
        // While disabled, momentum and slide are cleared but wasSprinting still follows the input.
        // Re-enabling mid-sprint is therefore not seen as a release.
        if (!c.enabled()) {
            momentum = 0.0;
            slideTicks = 0;
            wasSprinting = sprinting;
            return null;
        }

        // Stays null except on the tick sprint is released with momentum above zero.
        TickResult result = null;

        // Gain per tick is accelerationPerSecond / 20. The default 0.025 gives 0.00125, so the 0.4
        // abrupt-stop threshold takes 320 ticks (16 s) and the 0.5346 cap about 428 ticks.
        if (sprinting) {
            // Разгон: accelerationPerSecond за секунду, 20 тиков в секунду
            momentum = Math.min(c.accelerationCap(), momentum + (c.accelerationPerSecond() / 20.0));
        } else if (wasSprinting && momentum > 0.0) {
            // Только что отпустил спринт — торможение.
            result = new TickResult();
            result.stopMomentum = momentum;
            // длительность скольжения пропорциональна импульсу
            if (momentum >= c.abruptStopThreshold()) {
                // Резкий стоп с большого импульса → скольжение, импульс обнуляется
                result.abruptStop = true;
                // Example: momentum 0.5 × 25 = 12.5, rounded to 13 ticks. Momentum is at most 1,
                // so the 60 cap matters only when slideTicksAtFullMomentum exceeds 60.
                slideTicks = (int) Math.round(momentum * c.slideTicksAtFullMomentum());
                if (slideTicks > 60) {
                    slideTicks = 60;
                }
                momentum = 0.0;
            } else {
                // Мягкий стоп: обычный спад импульса
                result.smoothStop = true;
                // The first decay step happens on the release tick itself; later ticks continue in
                // the branch below. At the default 0.0125 per tick, momentum 0.3 is gone after 24
                // ticks.
                momentum = Math.max(0.0, momentum - (c.slowDecayPerSecond() / 20.0));
            }
        } else if (momentum > 0.0) {
            // Не спринтуем, но импульс ещё не упал до нуля — плавно убираем.
            momentum = Math.max(0.0, momentum - (c.slowDecayPerSecond() / 20.0));
        }

        wasSprinting = sprinting;
        return result;
    }

    /**
     * Сохраняется ли спринт после удара.
     */
    public static boolean keepSprintOnHit(double momentum, Config c) {
        // Strictly greater, so momentum exactly at turnThreshold does not keep sprint.
        return momentum > c.turnThreshold();
    }

    /**
     * Множитель отдачи по импульсу в момент удара. Берётся один раз при попадании.
     */
    public static double knockbackMultiplier(double momentum, Config c) {
        // Highest band first, so momentum 0.45 with defaults returns band2 (2.0). Below
        // knockbackMinMomentum the result is 1.0, meaning no change.
        if (momentum >= c.knockbackBand4Min()) {
            return c.knockbackBand4();
        }
        if (momentum >= c.knockbackBand3Min()) {
            return c.knockbackBand3();
        }
        if (momentum >= c.knockbackBand2Min()) {
            return c.knockbackBand2();
        }
        if (momentum >= c.knockbackMinMomentum()) {
            return c.knockbackBand1();
        }
        return 1.0;
    }

    /** Ломает ли спринт листву с заданным импульсом. */
    public static boolean crashesLeaves(double momentum, Config c) {
        return momentum > c.leavesThreshold();
    }

    /**
     * Дополнительное истощение за метр спринта (сверх ванильного).
     * 0, если импульс не выше порогов.
     */
    public static double extraHungerPerMeter(double momentum, Config c) {
        // Above the high threshold the high rate replaces the low one; the two never add up.
        if (momentum > c.hungerHighThreshold()) return c.hungerExtraHighPerMeter();
        if (momentum > c.hungerLowThreshold()) return c.hungerExtraLowPerMeter();
        return 0.0;
    }

    /**
     * Значения, которые читают правила выше. Их дают и {@link BetterSprintConfig} (Fabric),
     * и {@link BSConfig.ConfigState} (NeoForge/Forge).
     */
    public interface Config {
        boolean enabled();
        double accelerationPerSecond();
        double accelerationCap();
        double slowDecayPerSecond();
        double abruptStopThreshold();
        double slideTicksAtFullMomentum();
        double turnThreshold();
        double knockbackMinMomentum();
        double knockbackBand1();
        double knockbackBand2Min();
        double knockbackBand2();
        double knockbackBand3Min();
        double knockbackBand3();
        double knockbackBand4Min();
        double knockbackBand4();
        double leavesThreshold();
        double hungerLowThreshold();
        double hungerExtraLowPerMeter();
        double hungerHighThreshold();
        double hungerExtraHighPerMeter();
    }
}
