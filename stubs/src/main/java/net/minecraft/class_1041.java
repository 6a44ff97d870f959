// Stand-in for Minecraft's Window (intermediary class_1041): gui-scaled size and the gui scale of rendered frames.
package net.minecraft;

public class class_1041 {
    private int guiWidth = 480;
    private int guiHeight = 270;
    private int guiScale = 2;

    public int method_4486() {
        return guiWidth;
    }

    public int method_4502() {
        return guiHeight;
    }

    public int guiScale() {
        return guiScale;
    }
}
