/*
 * Adds a roll to the quaternion field_21518 at the end of each method_19325 call, taking the angle
 * in degrees from BetterSprintClient.getRenderRollDegrees.
 */
package ru.lannevo.bettersprint.mixin;

import net.minecraft.class_4184;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.lannevo.bettersprint.client.BetterSprintClient;

@Mixin(class_4184.class)
public abstract class CameraRollMixin {

    @Shadow
    @Final
    private Quaternionf field_21518;

    @Inject(
        method = "method_19325",
        at = @At("TAIL")
    )
    private void bettersprint$applyRoll(float yaw, float pitch, CallbackInfo ci) {
        float roll = BetterSprintClient.getRenderRollDegrees();
        // An exact zero leaves the quaternion just as method_19325 set it.
        if (roll == 0.0f) {
            return;
        }
        // mul post-multiplies, so the Z turn happens about the already rotated axis. For example,
        // 90 degrees becomes about 1.5708 radians.
        field_21518.mul(new Quaternionf().rotateZ((float) Math.toRadians(roll)));
    }
}
