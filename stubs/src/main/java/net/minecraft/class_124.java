// Stand-in for Minecraft's ChatFormatting (intermediary class_124): the colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1060('a', 0x55FF55), // GREEN
    field_1061('c', 0xFF5555), // RED
    field_1065('e', 0xFFFF55); // YELLOW

    public final char code;
    public final int rgb;

    class_124(char code, int rgb) {
        this.code = code;
        this.rgb = rgb;
    }

    @Override
    public String toString() { return "\u00a7" + code; }
}
