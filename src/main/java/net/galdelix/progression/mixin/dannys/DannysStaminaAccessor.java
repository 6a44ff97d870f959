/*
 * Exposes the static playerStamina and playerMaxStamina maps of ModNetworking, keyed by UUID, as
 * static getters. Mixin supplies the real bodies when the class loads, so the AssertionError
 * bodies run only if the accessor was not applied.
 */
package net.galdelix.progression.mixin.dannys;

import daot.network.ModNetworking;

import java.util.Map;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ModNetworking.class, remap = false)
public interface DannysStaminaAccessor {
    @Accessor("playerStamina")
    static Map<UUID, Float> springdao$getPlayerStamina() {
        throw new AssertionError();
    }

    @Accessor("playerMaxStamina")
    static Map<UUID, Float> springdao$getPlayerMaxStamina() {
        throw new AssertionError();
    }
}
