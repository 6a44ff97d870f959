package net.galdelix.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.galdelix.api.event.KillAttributionEvents;

/**
 * Shared API entry point: the "galdelix" namespace, the shared logger, and kill attribution for
 * the other modules.
 */
public final class SpringDaoApiMod implements ModInitializer {
    public static final String NAMESPACE = "galdelix";
    public static final Logger LOGGER = LoggerFactory.getLogger("galdelix");

    public static class_2960 id(String path) {
        return class_2960.method_60655(NAMESPACE, path);
    }

    @Override
    public void onInitialize() {
        // A death counts as a kill only when the damage that caused it came from a server player.
        ServerLivingEntityEvents.AFTER_DEATH.register((victim, source) -> {
            if (source.method_5529() instanceof class_3222 killer) {
                KillAttributionEvents.AFTER_KILL.invoker().afterKill(new KillAttributionEvents.KillContext(killer, victim));
            }
        });
    }
}
