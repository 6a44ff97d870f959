/*
 * Feeds ShifterStaminaRecoveryHandler from two class_1657 hooks. After method_18866 returns, the
 * class_4174 argument goes to onFoodEaten. At the start of method_7358, onCompletedSleep is called
 * when method_7276 is true. Both hooks act only on class_3222 instances and ignore the return
 * value and the boolean arguments.
 */
package net.galdelix.progression.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_4174;
import net.galdelix.progression.handler.ShifterStaminaRecoveryHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public class ProgressionPlayerLifecycleMixin {
    @Inject(
            method = "method_18866",
            at = @At("RETURN")
    )
    private void springdao$restoreStaminaAfterEating(
            class_1937 level,
            class_1799 foodStack,
            class_4174 food,
            CallbackInfoReturnable<class_1799> cir
    ) {
        // The cast through Object is needed because the mixin class is not itself declared as a
        // class_1657 subtype. Instances that are not class_3222 are skipped.
        if ((Object) this instanceof class_3222 player) {
            ShifterStaminaRecoveryHandler.onFoodEaten(player, food);
        }
    }

    @Inject(
            method = "method_7358",
            at = @At("HEAD")
    )
    private void springdao$fillStaminaAfterSleep(
            boolean resetSleepCounter,
            boolean updateSleepingPlayers,
            CallbackInfo ci
    ) {
        // This runs at HEAD, before the body of method_7358 executes, so method_7276 reports the
        // state from before that call. When it is false, the handler is not called.
        if ((Object) this instanceof class_3222 player && player.method_7276()) {
            ShifterStaminaRecoveryHandler.onCompletedSleep(player);
        }
    }
}
