// Stand-in for Minecraft's ServerPlayer (intermediary class_3222): a player on the server, with its connection and chat.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

import standin.Console;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_1937 level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.field_13987 = new class_3244(server, this);
    }

    @Override
    public MinecraftServer method_5682() { return server; }

    @Override
    protected int permissionLevel() { return server.permissionLevel(method_7334()); }

    public void method_43502(class_2561 message, boolean overlay) {
        Console.print("[" + (overlay ? "actionbar" : "chat") + " -> " + method_7334().getName() + "] " + message.getString());
    }

    @Override
    public void method_7353(class_2561 message, boolean actionBar) { method_43502(message, actionBar); }

    /** What a respawned player keeps: everything when alive (coming back from the End), else the game mode only. */
    public void restoreFrom(class_3222 old, boolean alive) {
        setGameMode(old.gameMode());
        if (!alive) return;
        for (class_6880<class_1320> attribute : class_5134.ALL) method_5996(attribute).method_6192(old.method_5996(attribute).method_6201());
        method_6033(old.method_6032());
        method_7344().set(old.method_7344().method_7586(), old.method_7344().method_7589());
        for (class_1304 slot : class_1304.values()) method_5673(slot, old.method_6118(slot));
        method_5814(old.method_23317(), old.method_23318(), old.method_23321());
    }
}
