/*
 * Short-circuits DannysAot.getMaxGasForGear for ODMGearItem stacks, returning
 * SkillProgressionHandler.getStoredMaximumGas with 500 as its second argument. Any other stack
 * falls through to the original method body.
 */
package net.galdelix.progression.mixin.dannys;

import daot.DannysAot;
import daot.ODMGearItem;

import net.minecraft.class_1799;
import net.galdelix.progression.handler.SkillProgressionHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DannysAot.class)
public abstract class DannysAotGasMixin {
    @Inject(method = "getMaxGasForGear", at = @At("HEAD"), cancellable = true, remap = false)
    private static void galdelix$getProgressionGasMaximum(
            class_1799 stack,
            CallbackInfoReturnable<Integer> cir
    ) {
        // Setting a return value at HEAD cancels the rest of the original method. The literal 500
        // matches the constant that ODMGearItemMixin replaces in getGas and setGas.
        if (stack.method_7909() instanceof ODMGearItem) {
            cir.setReturnValue(
                    SkillProgressionHandler.getStoredMaximumGas(stack, 500)
            );
        }
    }
}
