/*
 * Applies sprint momentum effects on the server through two game-bus listeners. Per-player data
 * lives in concurrent maps keyed by UUID: the momentum state, the last speed value pushed, and the
 * previous position. onAttack only queues knockback boosts, keyed by target. Each later tick of
 * the attacker's onPlayerTick applies them, along with the slide, leaf breaking, extra hunger and
 * the speed modifier. removePlayer clears a player's entries.
 */
package ru.lannevo.bettersprint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Серверная логика импульса: модификатор скорости, усиление отдачи, проламывание листвы, усталость. */
public final class NeoEvents {

    /**
     * A fixed id lets applySpeedModifier remove the previous modifier before adding a new one, so
     * at most one momentum modifier is on the attribute.
     */
    private static final ResourceLocation SPEED_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("bettersprint", "momentum_speed");

    /**
     * Entries are created lazily in onPlayerTick. onAttack only reads, so a player with no entry
     * yet counts as zero momentum.
     */
    private static final Map<UUID, MomentumLogic> STATES = new ConcurrentHashMap<>();
    /**
     * Holds the momentum value last written to the attribute, so the modifier is rebuilt only when
     * the target value moves enough.
     */
    private static final Map<UUID, Double> LAST_APPLIED = new ConcurrentHashMap<>();
    /** Прошлая позиция игрока — чтобы считать пройденную дистанцию для усталости. */
    private static final Map<UUID, Vec3> PREV_POS = new ConcurrentHashMap<>();
    /** Отложенный усилитель отдачи: цель -> удары {атакующий, скорость до удара, множитель, оставшиеся тики}. */
    private static final Map<UUID, List<KnockbackHit>> PENDING_KNOCKBACK = new ConcurrentHashMap<>();

    /**
     * The record is immutable, so a countdown step replaces the list element rather than mutating
     * it.
     */
    private record KnockbackHit(UUID attacker, Vec3 preVelocity, double multiplier, int ticksLeft) {}

    private NeoEvents() {}

    public static void register(IEventBus gameBus) {
        gameBus.addListener(NeoEvents::onAttack);
        gameBus.addListener(NeoEvents::onPlayerTick);
    }

    /**
     * Fires on both sides. The keep-sprint flag is marked with the side it came from, but the
     * knockback boost is queued only when both attacker and target are on the server.
     */
    private static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        BSConfig.ConfigState c = BSConfig.get();
        // Удар в спринте: при достаточном импульсе спринт сохраняется, а отдача усиливается позже.
        if (c.enabled() && player.isSprinting()) {
            boolean client = player.level().isClientSide();
            MomentumLogic state = STATES.get(player.getUUID());
            double momentum = state == null ? 0.0 : state.momentum;
            if (MomentumLogic.keepSprintOnHit(momentum, c)) {
                AttackHookFlag.markKeepSprint(player.getUUID(), client);
            }
            double mult = MomentumLogic.knockbackMultiplier(momentum, c);
            // A multiplier of 1.0001 or less would add nothing, so no entry is queued for it.
            if (!client && !event.getTarget().level().isClientSide() && mult > 1.0001) {
                // The target's velocity at attack time is stored as the baseline. The later
                // difference then isolates the push that the hit itself caused, and the hit gets 4
                // ticks to show up.
                PENDING_KNOCKBACK.computeIfAbsent(event.getTarget().getUUID(), k -> new ArrayList<>())
                        .add(new KnockbackHit(player.getUUID(), event.getTarget().getDeltaMovement(), mult, 4));
            }
        }
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BSConfig.ConfigState c = BSConfig.get();
        UUID id = player.getUUID();
        // The first tick creates the state, so onAttack sees real momentum from then on.
        MomentumLogic state = STATES.computeIfAbsent(id, k -> new MomentumLogic());

        // Удар, помеченный флагом, не должен сбрасывать спринт: восстанавливаем его.
        if (AttackHookFlag.consumeKeepSprint(id, false) && !player.isSprinting()) {
            // Sprint is restored before isSprinting is read below, so the momentum step sees an
            // unbroken sprint after a flagged hit.
            player.setSprinting(true);
        }

        boolean sprinting = player.isSprinting();
        boolean onGround = player.onGround();
        MomentumLogic.TickResult stop = state.step(sprinting, onGround, c);
        // Only an abrupt stop on the ground gives the burst. With slideSpeedFactor 1.0, f = 1.45,
        // which scales horizontal speed by 1.45 once.
        if (stop != null && stop.abruptStop && onGround) {
            // Резкая остановка на земле: короткий рывок скольжения.
            Vec3 v = player.getDeltaMovement();
            double f = 1.0 + c.slideSpeedFactor() * 0.45;
            player.setDeltaMovement(v.x * f, v.y, v.z * f);
            // Marks the velocity change so it is sent to the client.
            player.hurtMarked = true;
        }
        // Each grounded, non-sprinting tick spends one slide tick and adds 0.5% horizontal speed.
        if (!sprinting && state.slideTicks > 0 && onGround) {
            Vec3 v = player.getDeltaMovement();
            player.setDeltaMovement(v.x * 1.005, v.y, v.z * 1.005);
            player.hurtMarked = true;
            state.slideTicks--;
        }
        // Sprinting again cancels any slide that is left.
        if (sprinting) state.slideTicks = 0;

        // Усилитель отдачи при ударе: лёгкая добавка к стандартному толчку.
        applyPendingKnockback(player);
        // Проламывание листвы: при достаточном импульсе ломаем листья по курсу движения.
        if (c.enabled() && sprinting && MomentumLogic.crashesLeaves(state.momentum, c)) {
            crashLeaves(player);
        }

        // Усталость: дополнительный расход голода за пройденную дистанцию, пропорционально импульсу.
        double extraPerMeter = MomentumLogic.extraHungerPerMeter(state.momentum, c);
        Vec3 pos = player.position();
        // The position is stored on every tick, even when no hunger is charged, so dist is always
        // one tick's horizontal movement. On the first tick prev is null and nothing is charged.
        Vec3 prev = PREV_POS.put(id, pos);
        if (c.enabled() && sprinting && extraPerMeter > 0.0 && prev != null
                && player.getFoodData().getFoodLevel() > 0) {
            double dist = Math.hypot(pos.x - prev.x, pos.z - prev.z);
            // Example: extraPerMeter 0.02 over 0.28 blocks adds 0.0056 exhaustion.
            if (dist > 0.001 && dist < 5.0) { // игнор телепортаций и сильных толчков
                player.getFoodData().addExhaustion((float) (extraPerMeter * dist));
            }
        }

        // Без спринта модификатор опадает.
        double target = (c.enabled() && sprinting) ? state.momentum : 0.0;
        Double last = LAST_APPLIED.get(id);
        // The first tick always applies. Example: last 0.100 and target 0.102 differ by 0.002, so
        // the update is skipped; a target of 0.103 rebuilds the modifier.
        if (last == null || Math.abs(target - last) > 0.0025) {
            applySpeedModifier(player, target);
            LAST_APPLIED.put(id, target);
        }
    }

    /** Применяет отложенное усиление отдачи для ударов этого игрока. */
    private static void applyPendingKnockback(ServerPlayer player) {
        // The scan covers every target but acts only on this player's hits. Hits from other
        // attackers wait for their own attacker's tick.
        if (PENDING_KNOCKBACK.isEmpty()) return;
        Iterator<Map.Entry<UUID, List<KnockbackHit>>> it = PENDING_KNOCKBACK.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, List<KnockbackHit>> entry = it.next();
            List<KnockbackHit> hits = entry.getValue();
            for (int i = 0; i < hits.size(); i++) {
                KnockbackHit hit = hits.get(i);
                if (!hit.attacker().equals(player.getUUID())) continue;
                if (hit.ticksLeft() <= 0) {
                    // The i-- keeps the index on the element that shifted into the removed slot.
                    hits.remove(i--);
                    continue;
                }
                // The target is looked up only in this player's level. A target not found there
                // drops the hit.
                Entity target = player.serverLevel().getEntity(entry.getKey());
                if (target == null) {
                    hits.remove(i--);
                    continue;
                }
                Vec3 now = target.getDeltaMovement();
                Vec3 dv = now.subtract(hit.preVelocity());
                double addX = dv.x * (hit.multiplier() - 1.0);
                // Extra push is the measured change times (multiplier - 1), and vertically only
                // upward. Example: multiplier 1.3 with dv.x 0.4 gives addX 0.12.
                double addY = dv.y > 0 ? dv.y * (hit.multiplier() - 1.0) : 0.0;
                double addZ = dv.z * (hit.multiplier() - 1.0);
                if (Math.abs(addX) + addY + Math.abs(addZ) > 1e-4) {
                    target.push(addX, addY, addZ);
                    target.hurtMarked = true;
                    hits.remove(i--);
                } else {
                    // No measurable push yet, so the current velocity becomes the new baseline and
                    // the countdown drops by one.
                    hits.set(i, new KnockbackHit(hit.attacker(), now, hit.multiplier(), hit.ticksLeft() - 1));
                }
            }
            // This runs for every entry, whatever the attacker, so lists emptied elsewhere are
            // pruned here.
            if (hits.isEmpty()) it.remove();
        }
    }

    /** Общий тег листвы (c:leaves). */
    private static final TagKey<Block> COMMON_LEAVES =
            TagKey.create(Registries.BLOCK,
                    ResourceLocation.fromNamespaceAndPath("c", "leaves"));

    private static boolean isLeaves(BlockState bs) {
        // Matches the leaves block class, the vanilla leaves tag, or the common c:leaves tag, so
        // modded leaves in either tag count.
        return bs.getBlock() instanceof LeavesBlock || bs.is(BlockTags.LEAVES) || bs.is(COMMON_LEAVES);
    }

    /** Проламывает листву вокруг игрока и впереди по направлению движения; без дропа в творческом режиме. */
    private static void crashLeaves(ServerPlayer player) {
        Vec3 v = player.getDeltaMovement();
        double speed = Math.hypot(v.x, v.z);
        boolean drop = !player.getAbilities().instabuild;
        // The box widens 0.7 horizontally and not vertically. A copy is then shifted 0.55 blocks
        // along the horizontal heading. Example: v = (0.3, 0, 0.4) gives speed 0.5 and an offset
        // of (0.33, 0.44).
        AABB box = player.getBoundingBox().inflate(0.7, 0.0, 0.7);
        breakLeavesIn(player, box, drop);
        if (speed > 0.001) {
            double ox = v.x / speed * 0.55;
            double oz = v.z / speed * 0.55;
            breakLeavesIn(player, box.move(ox, 0.0, oz), drop);
        }
    }

    private static void breakLeavesIn(ServerPlayer player, AABB box, boolean drop) {
        // Both corners are converted to containing block positions, and betweenClosed walks the
        // range inclusively.
        BlockPos min = BlockPos.containing(box.minX, box.minY, box.minZ);
        BlockPos max = BlockPos.containing(box.maxX, box.maxY, box.maxZ);
        Level level = player.level();
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockState bs = level.getBlockState(pos);
            if (isLeaves(bs)) level.destroyBlock(pos, drop, player);
        }
    }

    /** Ставит transient-модификатор скорости по импульсу. */
    private static void applySpeedModifier(ServerPlayer player, double momentum) {
        AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr == null) return;
        // The modifier is removed first, so a target at or below 1e-4 just clears it.
        attr.removeModifier(SPEED_MODIFIER_ID);
        if (momentum > 1e-4) {
            // Множитель к итоговой скорости: (1 + momentum).
            attr.addTransientModifier(new AttributeModifier(
                    SPEED_MODIFIER_ID, momentum, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /**
     * Must be called when a player leaves, or their entries stay in every map.
     */
    public static void removePlayer(UUID id) {
        STATES.remove(id);
        LAST_APPLIED.remove(id);
        PREV_POS.remove(id);
        // Hits queued by this player count down only on his own ticks, so they are dropped here.
        PENDING_KNOCKBACK.values().forEach(hits -> hits.removeIf(hit -> hit.attacker().equals(id)));
    }
}
