package net.galdelix.progression.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.galdelix.progression.data.PlayerTitanLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every instance of class_1657 gets its own titan level data. The field is final, so
 * galdelix$getTitanLevelData always returns the same object for that instance.
 */
@Mixin(class_1657.class)
public class PlayerTitanDataMixin implements PlayerTitanLevelData.DataAccessor {
    @Unique
    private final PlayerTitanLevelData titanLevelData = new PlayerTitanLevelData();

    @Override
    public PlayerTitanLevelData galdelix$getTitanLevelData() {
        return this.titanLevelData;
    }

    /**
     * Injected at TAIL, so the titan data is read only after the rest of method_5749 has finished.
     */
    @Inject(at = @At("TAIL"), method = "method_5749")
    private void onReadNbt(class_2487 nbt, CallbackInfo callback) {
        this.titanLevelData.readFromNbt(nbt);
    }

    /**
     * At TAIL, the titan data is written after everything else method_5652 puts into the tag.
     */
    @Inject(at = @At("TAIL"), method = "method_5652")
    private void onWriteNbt(class_2487 nbt, CallbackInfo callback) {
        this.titanLevelData.writeToNbt(nbt);
    }
}
