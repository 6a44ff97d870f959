// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, attributes, equipment, hurt and death.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private boolean dead;

    public class_1309(class_1299 type, class_1937 level) {
        super(type, level);
        for (class_6880<class_1320> attribute : class_5134.ALL) attributes.put(attribute, new class_1324(attribute));
        health = method_6063();
    }

    public float method_6032() { return health; }

    /** Clamped to 0..max health, as vanilla does. */
    public void method_6033(float value) { health = Math.clamp(value, 0.0f, method_6063()); }

    public float method_6063() { return (float) method_5996(class_5134.field_23716).method_6194(); }
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.get(attribute); }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public void method_5673(class_1304 slot, class_1799 stack) {
        class_1799 old = equipment.put(slot, stack);
        // Modifiers change here at once and for the main hand only; Minecraft swaps them for every
        // slot during the tick.
        if (slot != class_1304.field_6173) return;
        // The held item's attribute modifiers follow the main hand.
        if (old != null) old.method_7909().mainHandModifiers().forEach((a, m) -> {
            if (method_5996(a) != null) method_5996(a).method_6200(m.comp_2447());
        });
        stack.method_7909().mainHandModifiers().forEach((a, m) -> {
            if (method_5996(a) != null) {
                method_5996(a).method_6200(m.comp_2447());
                method_5996(a).method_26835(m);
            }
        });
    }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    @Override
    public boolean method_5805() { return super.method_5805() && !dead && health > 0.0f; }

    public boolean isDead() { return dead; }

    /** Lowers health on the server; reaching 0 kills. False when nothing was hurt. */
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().method_8608() || !method_5805() || isInvulnerableTo(source)) return false;
        // The full amount is taken off with no armor, resistance or invulnerability ticks, unlike
        // Minecraft's hurt.
        method_6033(health - amount);
        if (health <= 0.0f) die(source);
        return true;
    }

    protected boolean isInvulnerableTo(class_1282 source) { return false; }

    protected void die(class_1282 source) {
        // Non-players are removed at once, unlike Minecraft, where a dead mob stays through its
        // death animation.
        dead = true;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        // Dead players stay until they respawn; anything else leaves the level.
        if (!(this instanceof class_1657)) remove();
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10548("Health", health);
        // Saved as base values by id, unlike Minecraft's attribute list that also keeps modifiers.
        class_2487 bases = new class_2487();
        attributes.forEach((holder, instance) -> bases.method_10549(holder.comp_349().id(), instance.method_6201()));
        tag.method_10566("Attributes", bases);
        class_2487 items = new class_2487();
        equipment.forEach((slot, stack) -> {
            if (!stack.method_7960()) items.method_10566(slot.id, stack.save());
        });
        tag.method_10566("Equipment", items);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // Attributes first, so a raised max health is in place before health is clamped to it.
        class_2487 bases = tag.method_10562("Attributes");
        attributes.forEach((holder, instance) -> {
            if (bases.method_10545(holder.comp_349().id())) instance.method_6192(bases.method_10574(holder.comp_349().id()));
        });
        if (tag.method_10545("Health")) method_6033(tag.method_10583("Health"));
        class_2487 items = tag.method_10562("Equipment");
        equipment.clear();
        for (String slot : items.method_10541()) method_5673(class_1304.byId(slot), class_1799.load(items.method_10562(slot)));
    }
}
