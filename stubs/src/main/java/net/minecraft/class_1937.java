// Stand-in for Minecraft's Level (intermediary class_1937): one class for server and client; entities, game rules, time.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_1937 implements class_1922 {
    private final MinecraftServer server;
    private final boolean clientSide;
    private final class_1928 gameRules = new class_1928();
    private final List<class_1297> entities = new ArrayList<>();
    private long dayTime;

    public class_1937(MinecraftServer server, boolean clientSide) {
        this.server = server;
        this.clientSide = clientSide;
    }

    public boolean method_8608() { return clientSide; }
    public class_1928 method_8450() { return gameRules; }
    public MinecraftServer server() { return server; }
    public long dayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }

    public void addEntity(class_1297 entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(class_1297 entity) { entities.remove(entity); }
    public List<class_1297> entities() { return Collections.unmodifiableList(entities); }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.method_5829().method_994(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public void tick() {
        // Day time always advances here, unlike Minecraft, where it stops when the doDaylightCycle
        // rule is off.
        dayTime++;
        for (class_1297 e : List.copyOf(entities)) if (!e.isRemoved()) e.tick();
    }
}
