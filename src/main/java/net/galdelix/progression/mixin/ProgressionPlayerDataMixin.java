package net.galdelix.progression.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.galdelix.progression.data.PlayerSkillData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public class ProgressionPlayerDataMixin implements PlayerSkillData.SkillDataHolder {
    /**
     * The field is final. Anyone holding the reference from galdelix$getSkillData keeps seeing
     * the current data.
     */
    @Unique
    private final PlayerSkillData springdao$skillData = new PlayerSkillData();

    @Override
    public PlayerSkillData galdelix$getSkillData() {
        return springdao$skillData;
    }

    /**
     * This copies into the existing object instead of swapping it, so earlier references still
     * point at the live data.
     */
    @Override
    public void galdelix$setSkillData(PlayerSkillData data) {
        springdao$skillData.copyFrom(data);
    }

    @Inject(method = "method_5652", at = @At("RETURN"))
    private void springdao$saveSkills(class_2487 tag, CallbackInfo ci) {
        // The provider passed to serializeNBT comes from this instance's method_56673.
        class_7225.class_7874 provider = ((class_1657) (Object) this).method_56673();
        tag.method_10566("galdelix.skills", springdao$skillData.serializeNBT(provider));
    }

    @Inject(method = "method_5749", at = @At("RETURN"))
    private void springdao$loadSkills(class_2487 tag, CallbackInfo ci) {
        // Without the "galdelix.skills" key the in-memory skill data is left as it is, which is
        // the freshly constructed default on a new instance.
        if (tag.method_10545("galdelix.skills")) {
            class_7225.class_7874 provider = ((class_1657) (Object) this).method_56673();
            springdao$skillData.deserializeNBT(provider, tag.method_10562("galdelix.skills"));
        }
    }
}
