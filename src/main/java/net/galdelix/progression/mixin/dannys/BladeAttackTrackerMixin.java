/*
 * Replaces the first two method_5643 calls inside BladeAttackTracker.tick with
 * SkillProgressionHandler logic. The first call is handed entirely to handlePureTitanNapeHit,
 * whose boolean becomes the call's result. The second call still invokes method_5643 on the same
 * target, but its amount is first passed through modifyCustomBladeSwingDamage.
 */
package net.galdelix.progression.mixin.dannys;

import daot.BladeAttackTracker;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.galdelix.progression.handler.SkillProgressionHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(BladeAttackTracker.class)
public abstract class BladeAttackTrackerMixin {
    /**
     * Ordinal 0 and ordinal 1 select call sites by their order within tick, so reordering those
     * calls in tick would swap which redirect applies to which call.
     */
    @Redirect(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_5643(Lnet/minecraft/class_1282;F)Z", ordinal = 0))
    private static boolean galdelix$requireProgressionNapeHits(class_1309 titan,
            class_1282 source, float amount) {
        return SkillProgressionHandler.handlePureTitanNapeHit(titan, source, amount);
    }

    @Redirect(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_5643(Lnet/minecraft/class_1282;F)Z", ordinal = 1))
    private static boolean galdelix$applyProgressionSwingDamage(class_1309 target,
            class_1282 source, float rawDamage) {
        return target.method_5643(source,
                SkillProgressionHandler.modifyCustomBladeSwingDamage(target, source, rawDamage));
    }
}
