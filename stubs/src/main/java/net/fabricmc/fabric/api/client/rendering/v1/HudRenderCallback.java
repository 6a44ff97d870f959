// Stand-in for Fabric API's HudRenderCallback: called while the HUD is drawn (not while the GUI is hidden).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class, listeners -> (graphics, delta) -> {
        for (HudRenderCallback listener : listeners) listener.onHudRender(graphics, delta);
    });

    void onHudRender(class_332 drawContext, class_9779 tickCounter);
}
