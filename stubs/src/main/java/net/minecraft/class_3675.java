// Stand-in for Minecraft's InputConstants (intermediary class_3675): the key type KeyMappings are declared with.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668, // KEYSYM: key codes are GLFW key constants
        field_1672  // MOUSE
    }
}
