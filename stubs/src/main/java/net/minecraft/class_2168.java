// Stand-in for Minecraft's CommandSourceStack (intermediary class_2168): who runs a command, with what permission.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import standin.Console;

public class class_2168 {
    private final class_1297 entity;
    private final MinecraftServer server;
    private final int permission;
    private final boolean silent;

    public class_2168(class_1297 entity, MinecraftServer server, int permission) {
        this(entity, server, permission, false);
    }

    private class_2168(class_1297 entity, MinecraftServer server, int permission, boolean silent) {
        this.entity = entity;
        this.server = server;
        this.permission = permission;
        this.silent = silent;
    }

    public boolean method_9259(int level) { return permission >= level; }
    public class_2168 method_9206(int level) { return new class_2168(entity, server, level, silent); }
    public class_2168 method_9217() { return new class_2168(entity, server, permission, true); }
    public MinecraftServer method_9211() { return server; }
    public class_3222 method_44023() { return entity instanceof class_3222 player ? player : null; }

    public class_243 position() {
        return entity == null ? class_243.ZERO : new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321());
    }

    /**
     * broadcastToAdmins is ignored and feedback goes to the console, unlike Minecraft, which sends
     * it to the source and may tell operators.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToAdmins) {
        if (!silent) Console.print("[feedback] " + message.get().getString());
    }

    public void method_45068(class_2561 message) {
        if (!silent) Console.print("[feedback] " + message.getString());
    }

    public void method_9213(class_2561 message) {
        if (!silent) Console.print("[error] " + message.getString());
    }
}
