/*
 * Swaps the 500 gas cap inside ODMGearItem.getGas and setGas for the per-stack value from
 * SkillProgressionHandler.getStoredMaximumGas, passing 500 as the second argument. Reading and
 * writing gas therefore use the same limit that DannysAotGasMixin reports.
 */
package net.galdelix.progression.mixin.dannys;

import daot.ODMGearItem;

import net.minecraft.class_1799;
import net.galdelix.progression.handler.SkillProgressionHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(ODMGearItem.class)
public abstract class ODMGearItemMixin {
    @ModifyConstant(method = "getGas", constant = @Constant(intValue = 500), remap = false)
    private static int galdelix$maximumGasWhenReading(
            int original,
            class_1799 stack
    ) {
        return SkillProgressionHandler.getStoredMaximumGas(stack, original);
    }

    /**
     * The gas argument is captured only to match the setGas signature; the cap depends on the
     * stack alone.
     */
    @ModifyConstant(method = "setGas", constant = @Constant(intValue = 500), remap = false)
    private static int galdelix$maximumGasWhenWriting(
            int original,
            class_1799 stack,
            int gas
    ) {
        return SkillProgressionHandler.getStoredMaximumGas(stack, original);
    }
}
