/*
 * Replaces the player's FOV multiplier read inside method_3199 with a blend of that value and a
 * prediction of it with the momentum share of speed removed. BetterSprintClient supplies the blend
 * strength, the mirrored momentum and smoothFovCorr, which runs on every call below full strength.
 */
package ru.lannevo.bettersprint.mixin;

import net.minecraft.class_1324;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_742;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import ru.lannevo.bettersprint.client.BetterSprintClient;

@Mixin(class_757.class)
public abstract class FovDampMixin {

    /**
     * Intercepts the getFovMultiplier() call in updateFovMultiplier() and blends
     * between the vanilla FOV multiplier and our conservation factor.
     *
     * fovFactor>=1.0 → pure vanilla (no change).
     * fovFactor<1.0 while momentum is active → blends toward the conservation factor,
     * which predicts the FOV multiplier with the momentum speed boost removed.
     */
    @Redirect(
        method = "method_3199()V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_742;method_3118()F")
    )
    private float bettersprint$dampFov(class_742 player) {
        float vanilla = player.method_3118();

        double fovFactor = BetterSprintClient.getFovEffectStrength();
        // At 1 or more the blend equals vanilla, so it returns early and smoothFovCorr is not
        // called.
        if (fovFactor >= 1.0) {
            return vanilla;
        }

        // Stays 1.0, meaning no correction, when momentum is negligible, the attribute is null or
        // the base speed is near zero.
        double conservFactor = 1.0;
        double m = BetterSprintClient.getMirroredMomentum();
        if (m > 0.0001) {
            class_1324 speedAttr = player.method_5996(class_5134.field_23719);
            float baseSpeed = player.method_31549().method_7253();
            if (speedAttr != null && baseSpeed > 1e-6f) {
                double currentSpeed = speedAttr.method_6194();
                double speedRatio = currentSpeed / baseSpeed;

                // Divides out a boost that scales speed by 1 + m. For example, a ratio of 1.5 with
                // m = 0.5 gives 1.0.
                double statFactor = speedRatio / (1.0 + m);

                double flyMultiplierMirror = player.method_31549().field_7479 ? 1.1 : 1.0;
                double fovEffect = class_310.method_1551().field_1690.method_42454().method_41753();
                // Rebuilds the multiplier with statFactor in place of the raw speed ratio,
                // applying the 1.1 flight factor and the fovEffect option. For example, fovEffect
                // 1, no flight and statFactor 1.0 give 1.0.
                double predictedMultiplier = (1.0 + fovEffect * (flyMultiplierMirror * (statFactor + 1.0) / 2.0 - 1.0));
                conservFactor = vanilla > 1e-9 ? predictedMultiplier / vanilla : 1.0;
            }
        }

        double conservFactorSmoothed = BetterSprintClient.smoothFovCorr(conservFactor, vanilla);
        // Linear mix: fovFactor 0.25 with a smoothed factor of 0.8 gives 0.25 + 0.8 * 0.75 = 0.85,
        // which is 85% of vanilla.
        double blend = fovFactor + conservFactorSmoothed * (1.0 - fovFactor);
        return (float) (vanilla * blend);
    }
}
