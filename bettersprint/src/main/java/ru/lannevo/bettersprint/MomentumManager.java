package ru.lannevo.bettersprint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2397;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Серверный менеджер состояния импульса. Всё, что трогает мир: модификатор скорости,
 * листву, отдачу удара и тик слайда. Чистая логика — в {@link MomentumLogic}.
 *
 * Импульс → скорость игрока через атрибут скорости передвижения: множитель (1 + m).
 * При импульсе около 0 модификатор удаляется (= ванила).
 */
public final class MomentumManager {

    /** ID нашего модификатора скорости в атрибуте игрока. */
    private static final class_2960 SPEED_MODIFIER_ID =
            class_2960.method_60655(BetterSprint.MOD_ID, "momentum_speed");

    /**
     * Entries are created on a player's first tick and removed only on disconnect.
     */
    private static final Map<UUID, MomentumLogic> STATES = new ConcurrentHashMap<>();
    /** Импульс, который уже применён к атрибуту (чтобы не дёргать атрибут лишний раз). */
    private static final Map<UUID, Double> LAST_APPLIED = new ConcurrentHashMap<>();
    /** Позиция игрока в прошлый тик — для дистанции расхода голода. */
    private static final Map<UUID, class_243> PREV_POS = new ConcurrentHashMap<>();
    /** Ожидающие доборы отдачи по UUID цели: ванильный knockback добирается до нужного множителя. */
    private static final Map<UUID, List<KnockbackHit>> PENDING_KNOCKBACK = new ConcurrentHashMap<>();

    /** Один ожидающий добор отдачи цели после нашего удара. */
    private record KnockbackHit(UUID attacker, class_243 preVelocity, double multiplier, int ticksLeft) {}
    /** Локальное зеркало состояния для клиента. */
    private static final MomentumLogic CLIENT_MIRROR = new MomentumLogic();

    private MomentumManager() {}

    public static MomentumLogic clientMirror() {
        return CLIENT_MIRROR;
    }

    /** Вызывать из ServerTickEvents.END_SERVER_TICK. Обрабатывает ВСЕХ игроков. */
    public static void tickServer(MinecraftServer server) {
        BetterSprintConfig c = BetterSprintConfig.get();
        // Covers every online player each tick, with the config fetched once and shared across
        // them.
        for (class_3222 player : server.method_3760().method_14571()) {
            tickPlayer(player, c);
        }
    }

    /**
     * Ставит в очередь добор отдачи для цели по импульсу атакующего.
     * Запоминается скорость цели до удара; сам добор выполняется в тиках атакующего,
     * с ограниченным числом попыток.
     */
    public static void captureKnockback(class_3222 attacker, class_1297 target) {
        BetterSprintConfig c = BetterSprintConfig.get();
        MomentumLogic state = STATES.get(attacker.method_5667());
        double momentum = state == null ? 0.0 : state.momentum;
        double mult = MomentumLogic.knockbackMultiplier(momentum, c);
        // The margin above 1.0 means nothing is queued for a 1.0 multiplier. With default bands
        // this includes attackers without state, whose momentum counts as 0.
        if (mult > 1.0001) {
            // ticksLeft 4 gives the hit four of the attacker's ticks for the target's velocity to
            // change. On the fifth tick it is dropped.
            PENDING_KNOCKBACK
                    .computeIfAbsent(target.method_5667(), k -> new ArrayList<>())
                    .add(new KnockbackHit(attacker.method_5667(), target.method_18798(), mult, 4));
        }
    }

    /** Импульс игрока по UUID (0, если состояния нет). */
    public static double getMomentum(UUID id) {
        MomentumLogic s = STATES.get(id);
        return s == null ? 0.0 : s.momentum;
    }

    private static void tickPlayer(class_3222 player, BetterSprintConfig c) {
        UUID id = player.method_5667();
        MomentumLogic state = STATES.computeIfAbsent(id, k -> new MomentumLogic());

        // Флаг «сохранить спринт» после удара: снимаем его и, если спринт уже сброшен, возвращаем.
        if (AttackHookFlag.consumeKeepSprint(id, false)) {
            if (!player.method_5624()) {
                player.method_5728(true);
            }
        }

        boolean sprinting = player.method_5624();
        boolean onGround = player.method_24828();

        MomentumLogic.TickResult stop = state.step(sprinting, onGround, c);

        // Резкая остановка на земле — короткий толчок горизонтальной скорости.
        if (stop != null && stop.abruptStop && onGround) {
            class_243 v = player.method_18798();
            // With the default slideSpeedFactor 0.55, f = 1 + 0.55 × 0.45 = 1.2475, about 25%
            // extra horizontal speed, applied once.
            double f = 1.0 + c.slideSpeedFactor * 0.45;
            player.method_18800(v.field_1352 * f, v.field_1351, v.field_1350 * f);
            player.field_6037 = true;
        }

        // Slide ticks count down only on the ground, so time in the air pauses the slide instead
        // of using it up. Each tick adds 0.5% horizontal speed.
        if (!sprinting && state.slideTicks > 0 && onGround) {
            class_243 v = player.method_18798();
            player.method_18800(v.field_1352 * 1.005, v.field_1351, v.field_1350 * 1.005);
            player.field_6037 = true;
            state.slideTicks--;
        }
        // Sprinting again cancels any remaining slide.
        if (sprinting) {
            state.slideTicks = 0;
        }

        // 1) Применяем ожидающие доборы отдачи от ударов этого игрока.
        applyPendingKnockback(player);

        // 2) На спринте с большим импульсом — ломаем листву вокруг игрока.
        if (c.enabled && sprinting && MomentumLogic.crashesLeaves(state.momentum, c)) {
            crashLeaves(player);
        }

        // 3) Дополнительный расход голода за метр спринта при повышенном импульсе.
        double extraPerMeter = MomentumLogic.extraHungerPerMeter(state.momentum, c);
        class_243 pos = player.method_19538();
        // The position is stored every tick, even when no hunger is charged, so the next distance
        // covers one tick only. The first tick has no previous position and charges nothing.
        class_243 prev = PREV_POS.put(id, pos);
        if (c.enabled && sprinting && extraPerMeter > 0.0 && prev != null
                && player.method_7344().method_7586() > 0) {
            // Horizontal distance only; vertical movement is not charged.
            double dist = Math.hypot(pos.field_1352 - prev.field_1352, pos.field_1350 - prev.field_1350);
            // Example: 0.28 m in one tick at momentum 0.5 adds 0.05 × 0.28 = 0.014.
            if (dist > 0.001 && dist < 5.0) {           // защита от телепортов/больших скачков
                player.method_7344().method_7583((float) (extraPerMeter * dist));
            }
        }

        // The bonus applies only while sprinting. Stored momentum keeps decaying after release but
        // gives no speed.
        double target = (c.enabled && sprinting) ? state.momentum : 0.0;
        Double last = LAST_APPLIED.get(id);
        // A null entry forces the first write. After that, changes of 0.0025 or less are skipped;
        // while accelerating at 0.00125 per tick the attribute is rewritten roughly every two to
        // three ticks.
        if (last == null || Math.abs(target - last) > 0.0025) {
            applySpeedModifier(player, target);
            LAST_APPLIED.put(id, target);
        }
    }

    /**
     * Для каждого ожидающего KnockbackHit этого атакующего добавляет цели
     * (текущая скорость − скорость до удара) × (multiplier − 1); по вертикали — только вверх.
     * Если скорость цели ещё не изменилась, ждём следующий тик, пока не кончатся попытки.
     */
    private static void applyPendingKnockback(class_3222 attacker) {
        // Early exit when nothing is pending for anyone.
        if (PENDING_KNOCKBACK.isEmpty()) return;
        var it = PENDING_KNOCKBACK.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            var list = entry.getValue();
            // Walks backwards so removing index i does not shift entries not yet visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                KnockbackHit hit = list.get(i);
                // Only this attacker's hits are handled; others wait for their own attacker's
                // tick.
                if (!hit.attacker().equals(attacker.method_5667())) continue;
                if (hit.ticksLeft() <= 0) { list.remove(i); continue; }
                // The target is looked up only in the attacker's world. A target that has left it
                // or no longer exists is dropped.
                class_1297 target = attacker.method_51469().method_14190(entry.getKey());
                if (target == null) { list.remove(i); continue; }
                class_243 now = target.method_18798();
                class_243 dv = now.method_1020(hit.preVelocity());     // вектор ванильного импульса
                double addX = dv.field_1352 * (hit.multiplier() - 1.0);
                // Downward change is not amplified. Example: dv = (0.4, 0.36, 0) with multiplier 2
                // adds (0.4, 0.36, 0), doubling the push.
                double addY = dv.field_1351 > 0 ? dv.field_1351 * (hit.multiplier() - 1.0) : 0.0;
                double addZ = dv.field_1350 * (hit.multiplier() - 1.0);
                // addY is never negative, so only X and Z need abs. Otherwise the hit waits,
                // re-based on the current velocity so the next tick measures only new change.
                if (Math.abs(addX) + addY + Math.abs(addZ) > 0.0001) {
                    target.method_5762(addX, addY, addZ);
                    target.field_6037 = true;
                    list.remove(i);
                } else {
                    // скорость ещё не изменилась — ждём следующий тик
                    list.set(i, new KnockbackHit(hit.attacker(), now, hit.multiplier(), hit.ticksLeft() - 1));
                }
            }
            // Removes targets whose list has emptied, so the early return above can fire.
            if (list.isEmpty()) it.remove();
        }
    }

    /** Листва — блоки LeavesBlock, ванильный тег листвы или общий тег "c:leaves". */
    private static final class_6862<class_2248> COMMON_LEAVES =
            class_6862.method_40092(
                    class_7924.field_41254,
                    class_2960.method_60655("c", "leaves"));

    private static boolean isLeaves(class_2680 state) {
        return state.method_26204() instanceof class_2397
                || state.method_26164(class_3481.field_15503)
                || state.method_26164(COMMON_LEAVES);
    }

    /** Ломает листву вокруг игрока и чуть впереди по направлению движения. */
    private static void crashLeaves(class_3222 player) {
        class_243 v = player.method_18798();
        // Below 0.001 no forward area is checked, which also keeps the division below from
        // dividing by zero.
        double speed = Math.hypot(v.field_1352, v.field_1350);
        boolean drop = !player.method_31549().field_7477;
        // The player's box grows by 0.7 blocks on X and Z only; the height is unchanged.
        class_238 box = player.method_5829().method_1009(0.7, 0.0, 0.7);
        breakLeavesIn(player, box, drop);
        // Смещённая область в НАПРАВЛЕНИИ ДВИЖЕНИЯ.
        if (speed > 0.001) {
            // Unit horizontal direction × 0.55. Example: velocity (0.3, 0.4) has speed 0.5 and
            // gives offset (0.33, 0.44).
            double ox = v.field_1352 / speed * 0.55;
            double oz = v.field_1350 / speed * 0.55;
            breakLeavesIn(player, box.method_989(ox, 0, oz), drop);
        }
    }

    private static void breakLeavesIn(class_3222 player, class_238 box, boolean drop) {
        class_2338 min = class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321);
        class_2338 max = class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324);
        class_1937 world = player.method_37908();
        for (class_2338 pos : class_2338.method_10097(min, max)) {
            class_2680 state = world.method_8320(pos);
            if (isLeaves(state)) {
                // drop = false в творческом режиме — без выпадения предметов.
                world.method_8651(pos, drop, player);
            }
        }
    }

    // ── модификатор скорости ───────────────────────────────────────────────

    private static void applySpeedModifier(class_3222 player, double momentum) {
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr == null) return;
        // Сбрасываем наш старый модификатор (если был) и ставим актуальный.
        attr.method_6200(SPEED_MODIFIER_ID);
        if (momentum > 0.0001) {
            attr.method_26835(new class_1322(
                    SPEED_MODIFIER_ID,
                    momentum,
                    class_1322.class_1323.field_6331));
        }
    }

    /** Чистка состояния игрока при отключении. */
    public static void removePlayer(UUID id) {
        STATES.remove(id);
        LAST_APPLIED.remove(id);
        PREV_POS.remove(id);
        // Pending hits run only in the attacker's own tick, so hits queued by this player could
        // never be applied.
        PENDING_KNOCKBACK.values().forEach(list -> list.removeIf(h -> h.attacker().equals(id)));
    }
}
