/*
 * Server-side sprint handling driven by Forge events. onAttack queues amplified-knockback records
 * against the struck entity and flags sprint retention. onPlayerTick runs at the END phase of each
 * server player's tick. It advances that player's MomentumLogic, applies stop and slide velocity
 * tweaks, resolves knockback this player queued, breaks leaves, adds distance-based exhaustion and
 * syncs a movement-speed modifier. Per-player state lives in static UUID-keyed maps, which
 * onLogout clears. The enabled flag gates leaf breaking, exhaustion and the speed value, but not
 * the momentum step or the stop and slide impulses.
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
import net.minecraft.server.level.ServerLevel;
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
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Серверная сторона: импульс, скольжение, отбрасывание, крушение листвы, голод,
 * синхронизация атрибута скорости.
 */
@Mod.EventBusSubscriber(modid = "bettersprint")
public final class ForgeEvents {

    /**
     * One fixed id for the speed modifier, so applySpeedModifier can remove the previous modifier
     * before adding the new one.
     */
    private static final ResourceLocation SPEED_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("bettersprint", "momentum_speed");

    /**
     * Momentum state per player, created lazily on the player's first server tick; onAttack treats
     * a player without an entry as having momentum 0.
     */
    private static final Map<UUID, MomentumLogic> STATES = new ConcurrentHashMap<>();
    /**
     * Last momentum value pushed into the speed attribute; onPlayerTick uses it to skip
     * re-applying the modifier for changes of 0.0025 or less.
     */
    private static final Map<UUID, Double> LAST_APPLIED = new ConcurrentHashMap<>();
    /**
     * Position at the previous server tick, used to measure the horizontal distance walked for
     * exhaustion.
     */
    private static final Map<UUID, Vec3> PREV_POS = new ConcurrentHashMap<>();

    /**
     * Отложенная надбавка к отбрасыванию: для каждой цели — список ударов,
     * усиление применяется в течение нескольких тиков атакующего.
     */
    private static final Map<UUID, List<KnockbackHit>> PENDING_KNOCKBACK = new ConcurrentHashMap<>();

    /**
     * preVelocity is the target's velocity baseline before knockback shows up; ticksLeft starts at
     * 4 and drops only on the attacker's own ticks while no knockback has been detected.
     */
    private record KnockbackHit(UUID attacker, Vec3 preVelocity, double multiplier, int ticksLeft) {}

    private ForgeEvents() {}

    /**
     * Fires on both sides for attacks made while sprinting with the mod enabled; the client flag
     * keeps the marks apart, since the server tick consumes them with false and ClientEvents with
     * true.
     */
    @SubscribeEvent
    public static void onAttack(final AttackEntityEvent event) {
        final Player player = event.getEntity();
        final BSConfig.ConfigState c = BSConfig.get();
        if (!c.enabled() || !player.isSprinting()) {
            return;
        }

        final boolean client = player.level().isClientSide();
        final MomentumLogic state = STATES.get(player.getUUID());
        final double momentum = state == null ? 0.0 : state.momentum;

        if (MomentumLogic.keepSprintOnHit(momentum, c)) {
            // Удержание спринта после удара при достаточном импульсе
            AttackHookFlag.markKeepSprint(player.getUUID(), client);
        }

        // Queued only on the server, and only when the multiplier is above 1 by more than 0.0001;
        // the stored velocity is taken before vanilla applies this hit's knockback.
        final double mult = MomentumLogic.knockbackMultiplier(momentum, c);
        // Запоминаем скорость цели до удара, чтобы позже усилить полученное отбрасывание
        if (!client && !event.getTarget().level().isClientSide() && mult > 1.0001) {
            // One list per target, so hits from several attackers on the same target accumulate
            // side by side.
            PENDING_KNOCKBACK
                    .computeIfAbsent(event.getTarget().getUUID(), k -> new ArrayList<>())
                    .add(new KnockbackHit(player.getUUID(), event.getTarget().getDeltaMovement(), mult, 4));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(final TickEvent.PlayerTickEvent event) {
        // Only the END phase and server players are handled; hurtMarked set below makes the server
        // send the changed velocity to the client.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        final BSConfig.ConfigState c = BSConfig.get();
        final UUID id = player.getUUID();
        // The state created here is the one onAttack reads on later hits.
        final MomentumLogic state = STATES.computeIfAbsent(id, k -> new MomentumLogic());

        // Восстанавливаем спринт, если удар был помечен на удержание
        if (AttackHookFlag.consumeKeepSprint(id, false) && !player.isSprinting()) {
            player.setSprinting(true);
        }
        final boolean sprinting = player.isSprinting();
        final boolean onGround = player.onGround();

        // Состояние шагает всегда, даже при выключенном моде.
        final MomentumLogic.TickResult stop = state.step(sprinting, onGround, c);
        // A null result is treated as no stop this tick.
        if (stop != null && stop.abruptStop && onGround) {
            // Резкая остановка — занос вперёд
            final Vec3 v = player.getDeltaMovement();
            // For example, slideSpeedFactor 1.0 gives f = 1.45, so a horizontal speed of 0.2
            // becomes 0.29; vertical speed is left alone.
            final double f = 1.0 + c.slideSpeedFactor() * 0.45;
            player.setDeltaMovement(v.x * f, v.y, v.z * f);
            player.hurtMarked = true;
        }
        if (!sprinting && state.slideTicks > 0 && onGround) {
            // Инерционное скольжение после остановки
            final Vec3 v = player.getDeltaMovement();
            // Each sliding tick adds 0.5% horizontal speed and spends one slideTicks; sprinting
            // again zeroes the remaining slide just below.
            player.setDeltaMovement(v.x * 1.005, v.y, v.z * 1.005);
            player.hurtMarked = true;
            state.slideTicks--;
        }
        if (sprinting) {
            state.slideTicks = 0;
        }

        // Runs on every player tick but only acts on hits whose attacker is this player.
        applyPendingKnockback(player);
        // Крушение листвы срабатывает только если мод включён
        if (c.enabled() && sprinting && MomentumLogic.crashesLeaves(state.momentum, c)) {
            crashLeaves(player);
        }

        // Голод зависит от реальной дистанции и набранного импульса
        final double extraPerMeter = MomentumLogic.extraHungerPerMeter(state.momentum, c);
        final Vec3 pos = player.position();
        // put stores the new position and returns the old one in one step, so the first tick after
        // joining gets null and adds no exhaustion.
        final Vec3 prev = PREV_POS.put(id, pos);
        if (c.enabled() && sprinting && extraPerMeter > 0.0 && prev != null
                && player.getFoodData().getFoodLevel() > 0) {
            // Only horizontal distance counts, so jumping and falling cost nothing extra.
            final double dist = Math.hypot(pos.x - prev.x, pos.z - prev.z);
            // Near-zero jitter and jumps of 5 blocks or more, such as teleports, are ignored; e.g.
            // 0.28 m at 0.02 per meter adds 0.0056 exhaustion.
            if (dist > 0.001 && dist < 5.0) {
                player.getFoodData().addExhaustion((float) (extraPerMeter * dist));
            }
        }

        // При выключенном моде атрибут синхронизируется с нулём — ваниль остаётся ванилью
        final double target = c.enabled() && sprinting ? state.momentum : 0.0;
        final Double last = LAST_APPLIED.get(id);
        // With last 0.300, a target of 0.302 is skipped and 0.303 is applied; the first tick
        // always applies.
        if (last == null || Math.abs(target - last) > 0.0025) {
            applySpeedModifier(player, target);
            LAST_APPLIED.put(id, target);
        }
    }

    /**
     * For each hit by this player, the target's velocity change since the baseline is scaled by
     * multiplier minus 1 and pushed on top. If no change is visible yet, the baseline moves to the
     * current velocity and one tick is spent, so knockback has up to four of the attacker's ticks
     * to appear.
     */
    private static void applyPendingKnockback(final ServerPlayer player) {
        if (PENDING_KNOCKBACK.isEmpty()) {
            return;
        }
        final Iterator<Map.Entry<UUID, List<KnockbackHit>>> it =
                PENDING_KNOCKBACK.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, List<KnockbackHit>> entry = it.next();
            final List<KnockbackHit> hits = entry.getValue();
            for (int i = 0; i < hits.size(); i++) {
                final KnockbackHit hit = hits.get(i);
                // Other attackers' hits are skipped, but any expired hit is dropped regardless of
                // owner; i-- keeps the index valid after each removal.
                if (!hit.attacker().equals(player.getUUID()) || hit.ticksLeft() <= 0) {
                    if (hit.ticksLeft() <= 0) {
                        hits.remove(i--);
                    }
                    continue;
                }
                // The target is looked up by UUID only in the attacker's current level; if it
                // isn't found there, the hit is dropped.
                final Entity target = ((ServerLevel) player.level()).getEntity(entry.getKey());
                if (target == null) {
                    hits.remove(i--);
                    continue;
                }
                final Vec3 now = target.getDeltaMovement();
                final Vec3 dv = now.subtract(hit.preVelocity());
                final double addX = dv.x * (hit.multiplier() - 1.0);
                // Only an upward change is amplified. E.g. baseline (0,0,0), now (0.4,0.36,-0.1)
                // and multiplier 1.5 push (0.2,0.18,-0.05).
                final double addY = dv.y > 0 ? dv.y * (hit.multiplier() - 1.0) : 0.0;
                final double addZ = dv.z * (hit.multiplier() - 1.0);
                // A total below 1e-4 means knockback hasn't landed yet; addY is never negative, so
                // it needs no abs.
                if (Math.abs(addX) + addY + Math.abs(addZ) > 1e-4) {
                    target.push(addX, addY, addZ);
                    target.hurtMarked = true;
                    hits.remove(i--);
                } else {
                    // The record is immutable, so a refreshed copy replaces it.
                    hits.set(i, new KnockbackHit(hit.attacker(), now, hit.multiplier(), hit.ticksLeft() - 1));
                }
            }
            // Target entries whose lists have emptied are removed, which lets the early isEmpty
            // check skip the whole walk.
            if (hits.isEmpty()) {
                it.remove();
            }
        }
    }

    /** Листва по классу блока или по одному из двух тегов — модовые блоки листвы не промахиваются. */
    private static final TagKey<Block> COMMON_LEAVES =
            TagKey.create(Registries.BLOCK,
                    ResourceLocation.fromNamespaceAndPath("c", "leaves"));

    /**
     * A block counts as leaves if any one of the three checks matches.
     */
    private static boolean isLeaves(final BlockState bs) {
        return bs.getBlock() instanceof LeavesBlock ||
                bs.is(BlockTags.LEAVES) ||
                bs.is(COMMON_LEAVES);
    }

    /** Ломает листву вокруг игрока и немного впереди по направлению движения. */
    private static void crashLeaves(final ServerPlayer player) {
        final Vec3 v = player.getDeltaMovement();
        final double speed = Math.hypot(v.x, v.z);
        // Players in instant-build mode break leaves without drops.
        final boolean drop = !player.getAbilities().instabuild;

        // The box grows 0.7 blocks horizontally only, so its height stays the player's own.
        final AABB box = player.getBoundingBox().inflate(0.7, 0.0, 0.7);
        breakLeavesIn(player, box, drop);
        // A second box is shifted 0.55 blocks along the direction of horizontal motion. E.g.
        // velocity (0.3, y, 0.4) has speed 0.5, giving offset (0.33, 0.44); the shift is skipped
        // when nearly still to avoid dividing by near zero.
        if (speed > 0.001) {
            final double ox = v.x / speed * 0.55;
            final double oz = v.z / speed * 0.55;
            breakLeavesIn(player, box.move(ox, 0.0, oz), drop);
        }
    }

    private static void breakLeavesIn(final ServerPlayer player, final AABB box, final boolean drop) {
        // containing floors each coordinate and betweenClosed includes both corners, so x from 1.2
        // to 2.9 covers blocks 1 and 2.
        final BlockPos min = BlockPos.containing(box.minX, box.minY, box.minZ);
        final BlockPos max = BlockPos.containing(box.maxX, box.maxY, box.maxZ);
        final Level level = player.level();
        for (final BlockPos pos : BlockPos.betweenClosed(min, max)) {
            final BlockState bs = level.getBlockState(pos);
            if (isLeaves(bs)) {
                level.destroyBlock(pos, drop, player);
            }
        }
    }

    /**
     * The old modifier is always removed first; a new transient one, not saved with the player, is
     * added only above 1e-4. E.g. a total speed of 0.13 with momentum 0.2 becomes 0.156.
     */
    private static void applySpeedModifier(final ServerPlayer player, final double momentum) {
        final AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr == null) {
            return;
        }
        attr.removeModifier(SPEED_MODIFIER_ID);
        if (momentum > 1.0E-4) {
            // Множитель к итоговой скорости: (1 + импульс)
            attr.addTransientModifier(new AttributeModifier(
                    SPEED_MODIFIER_ID, momentum, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        final UUID id = event.getEntity().getUUID();
        STATES.remove(id);
        LAST_APPLIED.remove(id);
        PREV_POS.remove(id);
        // Hits queued by this player count down only on his own ticks, so they are dropped here.
        PENDING_KNOCKBACK.values().forEach(hits -> hits.removeIf(hit -> hit.attacker().equals(id)));
    }
}
