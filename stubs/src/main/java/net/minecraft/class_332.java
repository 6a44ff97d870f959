// Stand-in for Minecraft's GuiGraphics (intermediary class_332): draws into a BufferedImage with Java2D, honouring pose and scissor.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class class_332 {
    private static final Map<String, BufferedImage> TEXTURES = new ConcurrentHashMap<>();
    private static final BufferedImage MISSING = missingTexture();
    private final BufferedImage image;
    private final Graphics2D g;
    private final int guiScale;
    private final class_4587 pose = new class_4587();
    private final Deque<Rectangle2D> scissors = new ArrayDeque<>(); // in image pixels

    public class_332(BufferedImage image, int guiScale) {
        this.image = image;
        this.guiScale = guiScale;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    public class_4587 method_51448() {
        return pose;
    }

    /**
     * Integer division rounds down here, whereas the game's scaled window width rounds up when the
     * window size does not divide evenly by the scale.
     */
    public int guiWidth() {
        return image.getWidth() / guiScale;
    }

    /**
     * The height likewise rounds down, unlike the game's scaled height, which rounds up.
     */
    public int guiHeight() {
        return image.getHeight() / guiScale;
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        BufferedImage tex = texture(texture);
        // u/v and the region are in the declared texture size; scale them to the file's real size.
        double sx = tex.getWidth() / (double) textureWidth, sy = tex.getHeight() / (double) textureHeight;
        prepare().drawImage(tex, x, y, x + width, y + height,
                (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + width) * sx), (int) Math.round((v + height) * sy), null);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g2 = prepare();
        g2.setColor(new Color(color, true));
        g2.fill(new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        return font.draw(prepare(), text, x, y, color, shadow);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return font.draw(prepare(), text.getString(), x, y, textColor(text, color), shadow);
    }

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
        String s = text.getString();
        font.draw(prepare(), s, x - font.method_1727(s) / 2, y, textColor(text, color), true);
    }

    public void method_51438(class_327 font, class_2561 text, int mouseX, int mouseY) {
        String s = text.getString();
        int w = font.method_1727(s), h = 8;
        // Placed right of and above the cursor, flipped left at the right edge, kept on screen.
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w > guiWidth()) x = Math.max(4, mouseX - 16 - w);
        y = Math.max(4, Math.min(y, guiHeight() - h - 4));
        method_25294(x - 3, y - 4, x + w + 3, y + h + 4, 0xF0100010);
        method_25294(x - 3, y - 3, x + w + 3, y - 2, 0x505000FF);
        method_25294(x - 3, y + h + 2, x + w + 3, y + h + 3, 0x5028007F);
        method_25294(x - 3, y - 2, x - 2, y + h + 2, 0x503C00BF);
        method_25294(x + w + 2, y - 2, x + w + 3, y + h + 2, 0x503C00BF);
        font.draw(prepare(), s, x, y, textColor(text, 0xFFFFFFFF), true);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // The rectangle goes through the current pose, then is cut to the enclosing scissor.
        Rectangle2D rect = base().createTransformedShape(new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1)).getBounds2D();
        if (!scissors.isEmpty()) {
            Rectangle2D cut = rect.createIntersection(scissors.peek());
            rect = cut.isEmpty() ? new Rectangle2D.Double(rect.getX(), rect.getY(), 0, 0) : cut;
        }
        scissors.push(rect);
    }

    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public void dispose() {
        g.dispose();
    }

    private static int textColor(class_2561 text, int color) {
        // A styled component's colour replaces the RGB; unstyled (white) text keeps the caller's colour.
        int styled = text.color() & 0xFFFFFF;
        // A style that is explicitly white is treated as no colour here and keeps the caller's
        // colour, whereas the game uses any colour that a style sets, white included.
        return styled == 0xFFFFFF ? color : (color & 0xFF000000) | styled;
    }

    private AffineTransform base() {
        AffineTransform t = AffineTransform.getScaleInstance(guiScale, guiScale);
        t.concatenate(pose.transform());
        return t;
    }

    /** Resets the graphics to the current scissor (in image pixels) and pose (times the gui scale). */
    private Graphics2D prepare() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
        g.setTransform(base());
        return g;
    }

    private static BufferedImage texture(class_2960 id) {
        return TEXTURES.computeIfAbsent(id.toString(), key -> {
            String path = "assets/" + id.method_12836() + "/" + id.method_12832();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = class_332.class.getClassLoader();
            try (InputStream in = loader.getResourceAsStream(path)) {
                BufferedImage read = in == null ? null : ImageIO.read(in);
                if (read != null) return read;
            } catch (IOException ignored) {
                // falls through to the missing texture, as the game does
            }
            System.err.println("[client] missing texture " + path);
            return MISSING;
        });
    }

    private static BufferedImage missingTexture() {
        // The game's missing texture: magenta and black quarters.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                img.setRGB(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        return img;
    }
}
