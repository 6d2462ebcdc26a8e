package ru.lannevo.bettersprint;

import java.util.ArrayList;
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
 * Server-side game logic for Better Sprint:
 *  - keeps sprint after a hit when momentum allows it,
 *  - scales the knockback of sprint hits by momentum (after vanilla's knockback lands),
 *  - boosts the slide after an abrupt stop,
 *  - scales the sprint move-speed by the momentum,
 *  - scales hunger loss with distance covered during momentum,
 *  - crashes into leaves at high momentum,
 *  - re-sets sprint when a hit should have kept it.
 * All per-player state lives in the {@link #STATES} map (UUID -> momentum) and is dropped on logout.
 */
@Mod.EventBusSubscriber(modid = "bettersprint")
public final class ForgeEvents {

    /** Fixed UUID for the momentum speed modifier, so it is replaced rather than stacked. */
    private static final UUID SPEED_MODIFIER_UUID =
            UUID.fromString("7a4f8d10-9c9b-4e3a-9b2a-3f1a6c0d4e5f");

    /** Per-player momentum state, keyed by UUID, removed on logout. */
    private static final Map<UUID, MomentumLogic> STATES = new ConcurrentHashMap<>();

    /** Last applied momentum modifier value per player, to skip redundant attribute writes. */
    private static final Map<UUID, Double> LAST_APPLIED = new ConcurrentHashMap<>();

    /** Last server position per player, to measure distance traveled for hunger. */
    private static final Map<UUID, Vec3> PREV_POS = new ConcurrentHashMap<>();

    /** A recent sprint hit, waiting to have its velocity bonus folded in after vanilla's knockback. */
    private record KnockbackHit(UUID attacker, Vec3 preVelocity, double multiplier, int ticksLeft) {}

    /** Pending knockback bonuses per target UUID; applied during the attacker's next player ticks. */
    private static final Map<UUID, List<KnockbackHit>> PENDING_KNOCKBACK = new ConcurrentHashMap<>();

    private ForgeEvents() {}

    /**
     * Registers the keep-sprint flag and records the knockback multiplier for a sprint hit.
     * The velocity is not written here; the bonus is folded in on a later tick, after the
     * vanilla knockback has applied (see {@link #applyPendingKnockback}).
     */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        BSConfig.ConfigState c = BSConfig.get();
        // Only sprint hits count. With the mod disabled, nothing is flagged or queued.
        if (!c.enabled() || !player.m_20142_()) return;
        boolean client = player.m_9236_().m_5776_();
        MomentumLogic state = STATES.get(player.m_20148_());
        // A player with no state yet (no server tick since login) hits with zero momentum.
        double momentum = state == null ? 0.0 : state.momentum;
        // Keep sprint on hit -> flag it for the attack hook.
        if (MomentumLogic.keepSprintOnHit(momentum, c)) {
            AttackHookFlag.markKeepSprint(player.m_20148_(), client);
        }
        // Record the extra knockback multiplier for this hit (applied on a later tick).
        double mult = MomentumLogic.knockbackMultiplier(momentum, c);
        // Only the server side queues a bonus. The 1.0001 margin skips multipliers that are
        // effectively 1. The 4 gives the hit four ticks of retries before it is dropped.
        if (!client && !event.getTarget().m_9236_().m_5776_() && mult > 1.0001) {
            // Several hits on one target within a few ticks each get their own entry in that
            // target's list.
            PENDING_KNOCKBACK
                    .computeIfAbsent(event.getTarget().m_20148_(), k -> new ArrayList<>())
                    .add(new KnockbackHit(player.m_20148_(), event.getTarget().m_20184_(), mult, 4));
        }
    }

    /** Primary server tick driver. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase, so this runs after the player's own tick logic for this tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        BSConfig.ConfigState c = BSConfig.get();
        UUID id = player.m_20148_();
        MomentumLogic state = STATES.computeIfAbsent(id, k -> new MomentumLogic());

        // (a) re-set sprint if a hit should have kept it.
        if (AttackHookFlag.consumeKeepSprint(id, false) && !player.m_20142_()) {
            player.m_6858_(true);
        }

        boolean sprinting = player.m_20142_();
        boolean onGround = player.m_20096_();
        // Stepping after the sprint re-set means the momentum logic sees the restored sprint, and
        // a kept-sprint hit does not register as a stop.
        MomentumLogic.TickResult stop = state.step(sprinting, onGround, c);
        // Abrupt stop on the ground: boost horizontal motion and mark it for syncing to the client.
        if (stop != null && stop.abruptStop && onGround) {
            Vec3 v = player.m_20184_();
            // Example: slideSpeedFactor 1.0 gives f = 1.45, so a horizontal speed of 0.3 becomes
            // 0.435. Vertical motion is left alone.
            double f = 1.0 + c.slideSpeedFactor() * 0.45;
            player.m_20334_(v.f_82479_ * f, v.f_82480_, v.f_82481_ * f);
            player.f_19864_ = true;
        }
        // Keep sliding for the remaining slide ticks while not sprinting.
        if (!sprinting && state.slideTicks > 0 && onGround) {
            Vec3 v = player.m_20184_();
            // 0.5% per tick. Over 10 slide ticks that compounds to about 1.005^10 ≈ 1.051.
            player.m_20334_(v.f_82479_ * 1.005, v.f_82480_, v.f_82481_ * 1.005);
            player.f_19864_ = true;
            state.slideTicks--;
        }
        // Resuming sprint cancels any slide that is left over.
        if (sprinting) state.slideTicks = 0;
        // (b) fold the pending sprint-hit knockback bonus in, now that vanilla knockback has applied.
        applyPendingKnockback(player);
        // (c) high momentum -> break leaves under a wider footprint (feet + forward).
        if (c.enabled() && sprinting && MomentumLogic.crashesLeaves(state.momentum, c)) {
            crashLeaves(player);
        }
        // (d) momentum -> hunger: charge exhaustion proportional to horizontal distance
        //     moved while sprinting.
        double extraPerMeter = MomentumLogic.extraHungerPerMeter(state.momentum, c);
        Vec3 pos = player.m_20182_();
        // put returns the previous position. The first tick after login has no previous position,
        // so it charges nothing.
        Vec3 prev = PREV_POS.put(id, pos);
        if (c.enabled() && sprinting && extraPerMeter > 0.0
                && prev != null && player.m_36324_().m_38702_() > 0) {
            double dist = Math.hypot(pos.f_82479_ - prev.f_82479_, pos.f_82481_ - prev.f_82481_);
            // Example: a step of 0.28 m with extraPerMeter 0.05 adds 0.014 exhaustion.
            if (dist > 1.0E-3 && dist < 5.0) { // ignore teleports / respawns
                player.m_36324_().m_38703_((float) (extraPerMeter * dist));
            }
        }
        // (e) apply momentum speed modifier, only when the value changed.
        double target = (c.enabled() && sprinting) ? state.momentum : 0.0;
        Double last = LAST_APPLIED.get(id);
        // The 0.0025 dead band stops small momentum drift from rewriting the attribute every tick.
        // The first tick for a player always writes, because last is null.
        if (last == null || Math.abs(target - last) > 0.0025) {
            applySpeedModifier(player, target);
            LAST_APPLIED.put(id, target);
        }
    }

    /**
     * For every pending recent sprint hit by {@code player}, compute the velocity the target
     * actually received (current minus the captured pre-hit velocity) and add the extra part
     * given by the hit's multiplier.
     */
    private static void applyPendingKnockback(ServerPlayer player) {
        // Cheap exit on the common tick with no queued hits.
        if (PENDING_KNOCKBACK.isEmpty()) return;
        var it = PENDING_KNOCKBACK.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            List<KnockbackHit> hits = entry.getValue();
            for (int i = 0; i < hits.size(); i++) {
                KnockbackHit hit = hits.get(i);
                // Hits by other attackers wait for their own attacker's tick. Expired hits are
                // dropped by whichever player's tick reaches them.
                if (!hit.attacker().equals(player.m_20148_()) || hit.ticksLeft() <= 0) {
                    // i-- offsets the shift caused by remove, so the next element is not skipped.
                    if (hit.ticksLeft() <= 0) hits.remove(i--);
                    continue;
                }
                // The target is looked up only in the attacker's level. A target that is not found
                // there loses its bonus.
                Entity target = ((ServerLevel) player.m_9236_()).m_8791_(entry.getKey());
                if (target == null) { hits.remove(i--); continue; }
                Vec3 now = target.m_20184_();
                Vec3 dv = now.m_82546_(hit.preVelocity());
                // Example: multiplier 1.5 and dv.x 0.4 give addX 0.2, so the knockback ends up
                // 1.5x what was received.
                double addX = dv.f_82479_ * (hit.multiplier() - 1.0);
                double addY = (dv.f_82480_ > 0.0) ? dv.f_82480_ * (hit.multiplier() - 1.0) : 0.0; // amplify upward only
                double addZ = dv.f_82481_ * (hit.multiplier() - 1.0);
                // addY is never negative, so it needs no abs in this threshold sum.
                if (Math.abs(addX) + addY + Math.abs(addZ) > 1.0E-4) {
                    target.m_5997_(addX, addY, addZ);
                    target.f_19864_ = true;
                    hits.remove(i--);
                } else {
                    // vanilla knockback hasn't landed yet — re-snapshot, decay.
                    hits.set(i, new KnockbackHit(hit.attacker(), now, hit.multiplier(), hit.ticksLeft() - 1));
                }
            }
            // Empty target lists are dropped so the map can empty and the fast exit at the top
            // applies.
            if (hits.isEmpty()) it.remove();
        }
    }

    /** Common "c:leaves" block tag. */
    private static final TagKey<Block> COMMON_LEAVES =
            TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("c", "leaves"));

    /** True for any leaf block: vanilla LeavesBlock or the vanilla/common leaf tags. */
    private static boolean isLeaves(BlockState bs) {
        return bs.m_60734_() instanceof LeavesBlock
                || bs.m_204336_(BlockTags.f_13035_)
                || bs.m_204336_(COMMON_LEAVES);
    }

    /** Breaks leaves under the body footprint AND a sample point ahead along the motion vector. */
    private static void crashLeaves(ServerPlayer player) {
        Vec3 v = player.m_20184_();
        double speed = Math.hypot(v.f_82479_, v.f_82481_);
        boolean drop = !player.m_150110_().f_35937_;
        // The box is widened 0.7 on each horizontal side but not vertically, so only blocks at
        // body height are hit.
        AABB box = player.m_20191_().m_82377_(0.7, 0.0, 0.7);
        breakLeavesIn(player, box, drop);
        // The forward sample is skipped when horizontal speed is near zero, which also avoids
        // dividing by it.
        if (speed > 0.001) {
            // Unit horizontal direction scaled to 0.55 blocks ahead.
            double ox = (v.f_82479_ / speed) * 0.55, oz = (v.f_82481_ / speed) * 0.55;
            breakLeavesIn(player, box.m_82386_(ox, 0.0, oz), drop);
        }
    }

    private static void breakLeavesIn(ServerPlayer player, AABB box, boolean drop) {
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        Level level = player.m_9236_();
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState bs = level.m_8055_(pos);
            if (isLeaves(bs)) {
                level.m_46953_(pos, drop, player);
            }
        }
    }

    /** Adds/updates the single {@code MULTIPLY_TOTAL} speed modifier (or removes it at 0). */
    private static void applySpeedModifier(ServerPlayer player, double momentum) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22279_);
        if (attr == null) return;
        // Removing before adding keeps at most one modifier with this UUID, and at momentum 0 it
        // leaves none.
        attr.m_22120_(SPEED_MODIFIER_UUID);
        // With MULTIPLY_TOTAL, momentum 0.3 multiplies movement speed by 1.3.
        if (momentum > 1.0E-4) {
            attr.m_22118_(new AttributeModifier(SPEED_MODIFIER_UUID, "bettersprint momentum",
                    momentum, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /** Removes the per-player state on disconnect. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        STATES.remove(id);
        LAST_APPLIED.remove(id);
        PREV_POS.remove(id);
        // Hits queued by this player count down only on his own ticks, so they are dropped here.
        PENDING_KNOCKBACK.values().forEach(hits -> hits.removeIf(hit -> hit.attacker().equals(id)));
    }
}
