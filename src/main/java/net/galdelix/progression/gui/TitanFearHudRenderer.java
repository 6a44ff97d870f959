package net.galdelix.progression.gui;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.galdelix.progression.client.TitanFearClientSystem;

/** Darkens the screen edges red in step with the titan fear intensity. */
public class TitanFearHudRenderer implements HudRenderCallback {
    private static final int EDGE = 24;

    @Override
    public void onHudRender(class_332 guiGraphics, class_9779 deltaTracker) {
        float intensity = TitanFearClientSystem.getFearIntensity();
        if (intensity <= 0.0f) {
            return;
        }
        class_310 client = class_310.method_1551();
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        // A faint tint over the whole screen and a stronger band at each edge, both scaled by
        // the intensity.
        int tint = (int) (intensity * 0x50) << 24 | 0x3A0000;
        int edge = (int) (intensity * 0xA0) << 24 | 0x200000;
        guiGraphics.method_25294(0, 0, width, height, tint);
        guiGraphics.method_25294(0, 0, width, EDGE, edge);
        guiGraphics.method_25294(0, height - EDGE, width, height, edge);
        guiGraphics.method_25294(0, EDGE, EDGE, height - EDGE, edge);
        guiGraphics.method_25294(width - EDGE, EDGE, width, height - EDGE, edge);
    }
}
