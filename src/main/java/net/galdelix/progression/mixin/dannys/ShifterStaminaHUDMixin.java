/*
 * Intercepts the second float argument of ShifterStaminaHUD.updateStamina at HEAD, selected by
 * ordinal 1, and returns it unchanged, so the HUD receives the value it was given.
 */
package net.galdelix.progression.mixin.dannys;

import daot.ShifterStaminaHUD;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = ShifterStaminaHUD.class, remap = false)
public class ShifterStaminaHUDMixin {
    @ModifyVariable(method = "updateStamina", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private static float modifyMaxStamina(float maxStamina) {
        return maxStamina;
    }
}
