// Stand-in for Minecraft's KeyMapping (intermediary class_304): key presses are queued as clicks and consumed one by one.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    // Like the game, every constructed mapping listens to its key.
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();
    private final String name;
    private final class_3675.class_307 type;
    private final int keyCode;
    private int clickCount;

    public class_304(String name, class_3675.class_307 type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public boolean method_1436() {
        synchronized (this) {
            if (clickCount == 0) return false;
            clickCount--;
            return true;
        }
    }

    /** Queues one click on every keyboard mapping bound to this GLFW key; returns how many matched. */
    public static int click(int keyCode) {
        int matched = 0;
        for (class_304 mapping : ALL) {
            if (mapping.type == class_3675.class_307.field_1668 && mapping.keyCode == keyCode) {
                synchronized (mapping) {
                    mapping.clickCount++;
                }
                matched++;
            }
        }
        return matched;
    }

    public String getName() {
        return name;
    }
}
