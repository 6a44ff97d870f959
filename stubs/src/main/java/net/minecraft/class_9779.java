// Stand-in for Minecraft's DeltaTracker (intermediary class_9779): the frame's partial tick.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    float partialTick();
}
