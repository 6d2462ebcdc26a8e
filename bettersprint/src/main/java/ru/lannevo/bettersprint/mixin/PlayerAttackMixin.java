/*
 * Lets a sprinting player stay sprinting through method_7324 when momentum allows. The HEAD hook
 * records the sprint state, asks MomentumLogic using the client mirror or the server momentum,
 * marks AttackHookFlag and, where applicable, captures knockback. The TAIL hook turns sprint back
 * on only on the client, and only if the flag is consumed.
 */
package ru.lannevo.bettersprint.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.lannevo.bettersprint.AttackHookFlag;
import ru.lannevo.bettersprint.BetterSprintConfig;
import ru.lannevo.bettersprint.MomentumLogic;
import ru.lannevo.bettersprint.MomentumManager;

@Mixin(class_1657.class)
public abstract class PlayerAttackMixin {

    /**
     * Carries state from HEAD to TAIL of the same call. It is written before any early return, so
     * TAIL never reads a stale value.
     */
    @Unique
    private boolean bettersprint$wasSprinting;

    @Inject(method = "method_7324(Lnet/minecraft/class_1297;)V", at = @At("HEAD"))
    private void bettersprint$capture(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657)(Object) this;
        this.bettersprint$wasSprinting = self.method_5624();
        if (!this.bettersprint$wasSprinting || !BetterSprintConfig.get().enabled) {
            return;
        }
        BetterSprintConfig config = BetterSprintConfig.get();
        // The method_8608 result picks the source: the client mirror, or MomentumManager keyed by
        // method_5667.
        double momentum = self.method_37908().method_8608()
            ? MomentumManager.clientMirror().momentum
            : MomentumManager.getMomentum(self.method_5667());
        if (MomentumLogic.keepSprintOnHit(momentum, config)) {
            AttackHookFlag.markKeepSprint(
                self.method_5667(),
                self.method_37908().method_8608()
            );
        }

        // Knockback capture needs a class_3222 and a target whose world returns false for
        // method_8608. It runs even when keep-sprint was not granted.
        if (self instanceof class_3222 serverPlayer && !target.method_37908().method_8608()) {
            MomentumManager.captureKnockback(serverPlayer, target);
        }
    }

    @Inject(method = "method_7324(Lnet/minecraft/class_1297;)V", at = @At("TAIL"))
    private void bettersprint$restore(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657)(Object) this;
        // Acts only if sprint was on at HEAD and has since been turned off.
        if (!this.bettersprint$wasSprinting || self.method_5624()) {
            return;
        }
        // The flag is consumed only where method_8608 is true, which matches the side passed to
        // markKeepSprint.
        if (self.method_37908().method_8608()
                && AttackHookFlag.consumeKeepSprint(self.method_5667(), true)) {
            self.method_5728(true);
        }
    }
}
