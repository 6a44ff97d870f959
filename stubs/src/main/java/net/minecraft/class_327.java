// Stand-in for Minecraft's Font (intermediary class_327): measures and draws text with a Java2D font of about the game's size.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;

public class class_327 {
    private static final float BASELINE = 7.5f; // the game's glyphs sit on a baseline 7 px below the top
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    // Fractional metrics both here and when drawing, so the measured width is the drawn width at any scale.
    private final FontRenderContext context = new FontRenderContext(null, true, true);

    public int method_1727(String text) {
        return text == null || text.isEmpty() ? 0 : (int) Math.ceil(font.getStringBounds(text, context).getWidth());
    }

    /** Draws text with its top-left corner at (x, y) in g's user space; returns the x after the text. */
    public int draw(Graphics2D g, String text, float x, float y, int color, boolean shadow) {
        // As in the game, a colour with (almost) no alpha bits counts as opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        if (shadow) {
            // The shadow is the colour at a quarter brightness, one pixel right and down.
            g.setColor(new Color((color & 0xFF000000) | ((color & 0xFCFCFC) >> 2), true));
            g.drawString(text, x + 1, y + 1 + BASELINE);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + BASELINE);
        return (int) x + method_1727(text) + (shadow ? 1 : 0);
    }
}
