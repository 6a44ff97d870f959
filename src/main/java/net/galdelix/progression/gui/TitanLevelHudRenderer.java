/*
 * Draws the local player's titan-level XP as a vertical bar in the bottom-right corner, with the
 * level number above it, using client-side level data. Nothing is drawn when progression is
 * disabled, when client.field_1724 or client.field_1687 is missing, or when
 * client.field_1690.field_1842 is set. getProgress turns level and XP into a 0–1 fill fraction,
 * and the bar fills from the bottom up.
 */
package net.galdelix.progression.gui;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.galdelix.progression.config.ProgressionConfig;
import net.galdelix.progression.data.PlayerTitanLevelData;
import net.galdelix.progression.data.TitanLevelClientData;

public class TitanLevelHudRenderer implements HudRenderCallback {

    private static final class_2960 BAR_EMPTY = class_2960.method_60655("galdelix", "textures/gui/xpbar_background.png");
    private static final class_2960 BAR_FULL = class_2960.method_60655("galdelix", "textures/gui/xpbar_fill100.png");

    private static final int BAR_WIDTH = 11;
    private static final int BAR_HEIGHT = 98;

    @Override
    public void onHudRender(class_332 guiGraphics, class_9779 deltaTracker) {
        class_310 client = class_310.method_1551();

        if (!ProgressionConfig.progressionEnabled()) {
            return;
        }

        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        if (client.field_1690.field_1842) {
            return;
        }

        TitanLevelClientData.Data data = TitanLevelClientData.get(client.field_1724.method_5667());

        // A level of 10 or more with zero XP hides the bar completely. At level 10 or more with
        // some XP left, getProgress reports a full bar.
        if (data.level >= 10 && data.currentXp == 0) {
            return;
        }

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        int x = screenWidth - BAR_WIDTH - 5;
        int y = screenHeight - BAR_HEIGHT - 5;

        float progress = getProgress(data);
        // The cast truncates, so progress 0.5 gives 49 filled pixels and 0.999 gives 97.
        int filledHeight = (int)(BAR_HEIGHT * progress);

        guiGraphics.method_25290(BAR_EMPTY, x, y, 0, 0, BAR_WIDTH, BAR_HEIGHT, BAR_WIDTH, BAR_HEIGHT);

        if (filledHeight > 0) {
            int emptyHeight = BAR_HEIGHT - filledHeight;

            // The fill grows upward. With 49 filled rows, emptyHeight is 49, so drawing starts 49
            // pixels down and reads the fill texture from v=49, which keeps it aligned with the
            // background.
            guiGraphics.method_25290(BAR_FULL, x, y + emptyHeight, 0, emptyHeight, BAR_WIDTH, filledHeight, BAR_WIDTH, BAR_HEIGHT);
        }

        String levelText = String.valueOf(data.level);
        // Centres the number over the 11-pixel bar by subtracting the text width and halving the
        // rest.
        int textX = x + (BAR_WIDTH - client.field_1772.method_1727(levelText)) / 2;
        int textY = y - 10;

        // The number is drawn twice, a black copy one pixel right and down and a tan copy on top,
        // which gives a drop shadow.
        guiGraphics.method_51433(client.field_1772, levelText, textX + 2, textY + 1, 0xFF000000, false);
        guiGraphics.method_51433(client.field_1772, levelText, textX + 1, textY, 0xFFD2B48C, false);
    }

    private float getProgress(TitanLevelClientData.Data data) {
        // XP_REQUIREMENTS has ten entries (indices 0 to 9), so levels 10 and up must return here
        // before indexing. A negative level would throw.
        if (data.level >= 10) {
            return 1.0f;
        }

        int required = PlayerTitanLevelData.XP_REQUIREMENTS[data.level];

        return data.currentXp / required;
    }
}
