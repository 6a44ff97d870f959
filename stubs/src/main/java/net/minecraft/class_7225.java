// Stand-in for Minecraft's HolderLookup (intermediary class_7225); only its Provider is used.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
        class_7874 EMPTY = new class_7874() {
        };
    }
}
