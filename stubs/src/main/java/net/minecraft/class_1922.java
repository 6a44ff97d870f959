// Stand-in for Minecraft's BlockGetter (intermediary class_1922): the level type the camera is set up with.
package net.minecraft;

public interface class_1922 {
}
