/*
 * Adds a wobble driven by wall-clock time to the two angles of class_4184, after method_19321
 * finishes. It only acts when TitanFearClientSystem reports a fear intensity above 0.5. The
 * shadowed fields are read, offset, and written back through method_19325, with field_18718 as the
 * first argument and field_18717 as the second.
 */
package net.galdelix.progression.mixin.client;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;
import net.galdelix.progression.client.TitanFearClientSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_4184.class, priority = 900)
public abstract class CameraFearMixin {
    @Shadow private float field_18717;

    @Shadow private float field_18718;

    @Shadow protected abstract void method_19325(float yaw, float pitch);

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void galdelix$applyFearShake(class_1922 level, class_1297 entity, boolean detached,
            boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        float fearIntensity = TitanFearClientSystem.getFearIntensity();
        // An intensity of 0.5 or below leaves the angles untouched. Above it the shake scales
        // linearly: 0.75 gives a shakeAmount of 0.5, and 1.0 gives 1.0.
        if (fearIntensity <= 0.5f) {
            return;
        }

        float shakeAmount = (fearIntensity - 0.5f) * 2.0f;
        long time = System.currentTimeMillis();

        // Each sine-cosine product lies in [-1, 1], so each offset stays within ±1.5 ×
        // shakeAmount. The different frequencies keep the two axes out of step with each other.
        float shakeX = (float) (Math.sin(time * 0.05) * Math.cos(time * 0.03)) * shakeAmount * 1.5f;
        float shakeY = (float) (Math.cos(time * 0.04) * Math.sin(time * 0.06)) * shakeAmount * 1.5f;

        method_19325(this.field_18718 + shakeY, this.field_18717 + shakeX);
    }
}
