// Stand-in for Minecraft's client (intermediary class_310): player, level, screen, HUD frames and input, driven by the stand-in game.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    private static volatile class_310 instance;
    public class_1657 field_1724;
    public class_1937 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    private final class_4184 camera = new class_4184();
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_9779 deltaTracker = () -> 1.0f; // frames are drawn right after a tick
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;

    /** The thread that creates the client is its client thread. */
    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        if (instance == null) {
            synchronized (class_310.class) {
                if (instance == null) new class_310();
            }
        }
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_4184 method_19418() {
        return camera;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        heldButton = -1;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** On the client thread the task runs at once; from any other thread it waits for the next tick or frame. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else tasks.add(task);
    }

    /** One client tick: queued tasks, then END_CLIENT_TICK (the mod's key handling and fear update). */
    public void tick() {
        runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Sets the camera up from the client player, as every frame does; no-op without player or level. */
    public void setupCamera() {
        if (field_1724 != null && field_1687 != null)
            camera.method_19321(field_1687, field_1724, false, false, deltaTracker.partialTick());
    }

    /** One frame at gui size times gui scale: world backdrop, HUD callbacks unless hideGui, then the open screen. */
    public BufferedImage renderFrame() {
        runTasks();
        int w = window.method_4486(), h = window.method_4502(), scale = window.guiScale();
        BufferedImage image = new BufferedImage(w * scale, h * scale, BufferedImage.TYPE_INT_ARGB);
        class_332 graphics = new class_332(image, scale);
        try {
            if (field_1724 != null && field_1687 != null) {
                setupCamera();
                drawWorld(graphics, w, h);
            } else {
                graphics.method_25294(0, 0, w, h, 0xFF1E1612);
            }
            float partialTick = deltaTracker.partialTick();
            if (!field_1690.field_1842) HudRenderCallback.EVENT.invoker().onHudRender(graphics, deltaTracker);
            if (field_1755 != null) field_1755.method_25394(graphics, (int) mouseX, (int) mouseY, partialTick);
        } finally {
            graphics.dispose();
        }
        return image;
    }

    /** A key press (GLFW key code): the open screen gets it, otherwise the key mappings bound to it are clicked. */
    public boolean keyPress(int glfwKey) {
        if (field_1755 != null) return field_1755.method_25404(glfwKey, 0, 0);
        return class_304.click(glfwKey) > 0;
    }

    /** Moves the mouse (gui coordinates); with a button held over a screen this is a drag. */
    public boolean mouseMove(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        return field_1755 != null && heldButton >= 0 && (dx != 0 || dy != 0) && field_1755.method_25403(x, y, heldButton, dx, dy);
    }

    public boolean mousePress(double x, double y, int button) {
        mouseMove(x, y);
        heldButton = button;
        return field_1755 != null && field_1755.method_25402(x, y, button);
    }

    public boolean mouseRelease(double x, double y, int button) {
        mouseMove(x, y);
        if (heldButton == button) heldButton = -1;
        return field_1755 != null && field_1755.method_25406(x, y, button);
    }

    public boolean mouseScroll(double x, double y, double scrollX, double scrollY) {
        mouseMove(x, y);
        return field_1755 != null && field_1755.method_25401(x, y, scrollX, scrollY);
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    private void drawWorld(class_332 graphics, int w, int h) {
        // No blocks here: sky and ground split by a horizon that follows the camera's pitch, and
        // compass ticks every 45 degrees that follow its yaw (70 degree field of view).
        int horizon = (int) Math.round(h / 2.0 - camera.pitch() / 90.0 * h);
        graphics.method_25294(0, 0, w, Math.max(0, Math.min(h, horizon)), 0xFF78A7FF);
        graphics.method_25294(0, Math.max(0, Math.min(h, horizon)), w, h, 0xFF5D8A3A);
        for (int angle = 0; angle < 360; angle += 45) {
            double off = ((angle - camera.yaw()) % 360 + 540) % 360 - 180;
            if (Math.abs(off) > 35) continue;
            int x = (int) Math.round(w / 2.0 + off / 70.0 * w);
            graphics.method_25294(x, horizon - (angle % 90 == 0 ? 6 : 3), x + 1, horizon, 0xFFFFFFFF);
        }
    }
}
