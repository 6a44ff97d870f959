// Stand-in for Minecraft's client Options (intermediary class_315): only hideGui (F1).
package net.minecraft;

public class class_315 {
    public boolean field_1842;
}
