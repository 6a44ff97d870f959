/*
 * Replaces the wear limit 40 and the chip thresholds 10, 20 and 30 in BladeItem with fields of a
 * SkillProgressionConfig.BladeDurabilityTier. For a class_1657 user with progression enabled, the
 * tier comes from SkillProgressionHandler.bladeDurability. For any other user, including null,
 * galdelix$tier builds a fallback tier from the original constant. The tooltip hook has no user,
 * so it asks getStoredMaximumBladeWear for a value tied to the stack instead.
 */
package net.galdelix.progression.mixin.dannys;

import daot.BladeItem;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.galdelix.progression.config.SkillProgressionConfig;
import net.galdelix.progression.handler.SkillProgressionHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(BladeItem.class)
public abstract class BladeItemMixin {
    /**
     * Parameters after original capture the target method's arguments; only user is used to pick
     * the tier.
     */
    @ModifyConstant(method = "damageBladeByAmount", constant = @Constant(intValue = 40), remap = false)
    private static int galdelix$maximumWearForDamageAmount(int original, class_1799 stack, int amount,
            class_1309 user) {
        return galdelix$maximumWear(original, user);
    }

    /**
     * For this hit path the attacker, not the target, decides which tier's maximum replaces 40.
     */
    @ModifyConstant(method = "method_7873", constant = @Constant(intValue = 40))
    private int galdelix$maximumWearForVanillaHit(int original, class_1799 stack,
            class_1309 target, class_1309 attacker) {
        return galdelix$maximumWear(original, attacker);
    }

    @ModifyConstant(method = "method_7851", constant = @Constant(intValue = 40))
    private int galdelix$maximumWearInTooltip(int original, class_1799 stack) {
        // The tooltip limit depends only on the stack, with the original 40 passed along as the
        // second argument.
        return SkillProgressionHandler.getStoredMaximumBladeWear(stack, original);
    }

    /**
     * Each of the four updateBladeState handlers calls galdelix$tier separately for its own
     * constant, so one run of that method performs four tier lookups for the same user.
     */
    @ModifyConstant(method = "updateBladeState", constant = @Constant(intValue = 40), remap = false)
    private int galdelix$emptyThreshold(int original, class_1799 stack, int wear,
            class_1309 user) {
        return galdelix$tier(original, user).maximumWear;
    }

    @ModifyConstant(method = "updateBladeState", constant = @Constant(intValue = 30), remap = false)
    private int galdelix$thirdChipThreshold(int original, class_1799 stack, int wear,
            class_1309 user) {
        return galdelix$tier(original, user).chipped3At;
    }

    @ModifyConstant(method = "updateBladeState", constant = @Constant(intValue = 20), remap = false)
    private int galdelix$secondChipThreshold(int original, class_1799 stack, int wear,
            class_1309 user) {
        return galdelix$tier(original, user).chipped2At;
    }

    @ModifyConstant(method = "updateBladeState", constant = @Constant(intValue = 10), remap = false)
    private int galdelix$firstChipThreshold(int original, class_1799 stack, int wear,
            class_1309 user) {
        return galdelix$tier(original, user).chipped1At;
    }

    private static int galdelix$maximumWear(int original, class_1309 user) {
        return galdelix$tier(original, user).maximumWear;
    }

    private static SkillProgressionConfig.BladeDurabilityTier galdelix$tier(
            int original, class_1309 user) {
        // The instanceof test also rejects a null user, which then gets the fallback tier.
        if (user instanceof class_1657 player && SkillProgressionHandler.isEnabled(player)) {
            return SkillProgressionHandler.bladeDurability(user);
        }
        // Here original is the constant being replaced. So the 30 handler builds (30, 10, 20, 30)
        // and reads chipped3At from it, while each 40 handler builds (40, 10, 20, 30) and reads
        // maximumWear.
        return new SkillProgressionConfig.BladeDurabilityTier(original, 10, 20, 30);
    }
}
