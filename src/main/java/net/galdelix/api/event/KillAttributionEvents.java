/*
 * Fabric array-backed event that carries each player kill to every listener registered with it.
 * The invoker calls them in registration order with one shared context.
 */
package net.galdelix.api.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

/** Fired once for each living entity killed by a server player. */
public final class KillAttributionEvents {
    public static final Event<AfterKill> AFTER_KILL = EventFactory.createArrayBacked(AfterKill.class, listeners -> context -> {
        for (AfterKill listener : listeners) {
            // A listener that throws stops the loop, so later listeners miss that kill.
            listener.afterKill(context);
        }
    });

    private KillAttributionEvents() {
    }

    @FunctionalInterface
    public interface AfterKill {
        void afterKill(KillContext context);
    }

    public record KillContext(class_3222 killer, class_1309 victim) {
    }
}
