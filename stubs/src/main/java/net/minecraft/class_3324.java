// Stand-in for Minecraft's PlayerList (intermediary class_3324): the players on the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /**
     * Gives a read-only view, whereas the game returns its live player list itself.
     */
    public List<class_3222> method_14571() { return Collections.unmodifiableList(players); }

    public class_3222 byName(String name) {
        return players.stream().filter(p -> p.method_7334().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void add(class_3222 player) { players.add(player); }
    public void remove(class_3222 player) { players.remove(player); }
    public void replace(class_3222 old, class_3222 fresh) { players.set(players.indexOf(old), fresh); }
}
