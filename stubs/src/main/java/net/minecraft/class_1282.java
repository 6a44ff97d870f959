// Stand-in for Minecraft's DamageSource (intermediary class_1282): who caused the damage, if anyone.
package net.minecraft;

public class class_1282 {
    private final class_1297 attacker;

    public class_1282(class_1297 attacker) {
        this.attacker = attacker;
    }

    public class_1297 method_5529() { return attacker; }

    @Override
    public String toString() { return "DamageSource[" + (attacker == null ? "generic" : attacker.method_5477().getString()) + "]"; }
}
