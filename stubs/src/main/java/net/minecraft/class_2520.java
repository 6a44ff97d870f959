// Stand-in for Minecraft's NBT Tag (intermediary class_2520): a value that can be stored in a CompoundTag.
package net.minecraft;

public interface class_2520 {
    class_2520 method_10707(); // copy
}
