// Stand-in for Minecraft's Attributes (intermediary class_5134): the attributes living entities carry.
package net.minecraft;

import java.util.List;

/**
 * Only three attributes exist here, where the game registers many more.
 */
public final class class_5134 {
    public static final class_6880<class_1320> field_23716 = class_6880.of(new class_1320("minecraft:generic.max_health", 20.0, 1.0, 1024.0));
    public static final class_6880<class_1320> field_23721 = class_6880.of(new class_1320("minecraft:generic.attack_damage", 1.0, 0.0, 2048.0));
    public static final class_6880<class_1320> field_23719 = class_6880.of(new class_1320("minecraft:generic.movement_speed", 0.1, 0.0, 1024.0));
    public static final List<class_6880<class_1320>> ALL = List.of(field_23716, field_23721, field_23719);

    private class_5134() {
    }
}
