// Stand-in for Minecraft's ServerGamePacketListenerImpl (intermediary class_3244): a player's connection.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public class_3222 field_14140; // reassigned when the player respawns

    public class_3244(MinecraftServer server, class_3222 player) {
        this.field_14140 = player;
    }

    public class_3222 method_32311() { return field_14140; }
}
