/*
 * Hooks the return of method_5643 on class_1309 and reports the amount to TitanLevelEvents, but
 * only when that call returned true. A class_3222 target is reported through
 * onPlayerReceivedDamage. A class_3222 found by source.method_5529() is reported through
 * onPlayerDealtDamage unless the lookup service calls the target a titan.
 */
package net.galdelix.progression.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.api.service.TitanLookupService;
import net.galdelix.progression.event.TitanLevelEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class ProgressionDamageMixin {
    @Inject(method = "method_5643", at = @At("RETURN"))
    private void galdelix$recordProgressionDamage(class_1282 source,
            float amount,
            CallbackInfoReturnable<Boolean> cir) {
        // A false return from the hooked call skips both reports, so an amount of 6.0 on a false
        // return feeds neither counter.
        if (!cir.getReturnValue()) {
            return;
        }

        class_1309 target = (class_1309) (Object) this;
        if (target instanceof class_3222 player) {
            TitanLevelEvents.onPlayerReceivedDamage(player, amount);
        }

        // When no TitanLookupService is registered, NONE is used in its place. A class_3222
        // hitting another class_3222 fires both reports with the same amount, unless that target
        // counts as a titan.
        if (source.method_5529() instanceof class_3222 attacker
                && !SpringDaoServices
                .getOrDefault(TitanLookupService.class, TitanLookupService.NONE)
                .isTitan(target)) {
            TitanLevelEvents.onPlayerDealtDamage(attacker, amount);
        }
    }
}
