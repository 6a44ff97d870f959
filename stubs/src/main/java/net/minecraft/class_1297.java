// Stand-in for Minecraft's Entity (intermediary class_1297): id, type, position, motion, tags, riding, save data.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    private final class_1299 type;
    private final class_1937 level;
    protected UUID uuid = UUID.randomUUID();
    private String name = "Entity";
    private double x, y, z;
    private float yRot, xRot;
    private class_243 deltaMovement = class_243.ZERO;
    private boolean onGround, sprinting, removed;
    private final Set<String> tags = new HashSet<>();
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_1299 type, class_1937 level) {
        this.type = type;
        this.level = level;
    }

    public UUID method_5667() { return uuid; }
    public class_1299 method_5864() { return type; }
    public class_1937 method_37908() { return level; }
    public MinecraftServer method_5682() { return level.server(); }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public void setName(String name) { this.name = name; }
    public Set<String> method_5752() { return tags; }

    /** The command source of this entity, at its own permission level. */
    public class_2168 method_5671() { return new class_2168(this, method_5682(), permissionLevel()); }

    protected int permissionLevel() { return 0; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void setYRot(float yaw) { yRot = yaw; }
    public void setXRot(float pitch) { xRot = Math.clamp(pitch, -90.0f, 90.0f); }

    /**
     * The box is always 0.6 wide and 1.8 tall around the feet, whatever the type, unlike
     * Minecraft, where the size comes from the entity type's dimensions.
     */
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_243 method_18798() { return deltaMovement; }
    public void method_18799(class_243 motion) { deltaMovement = motion; }
    public boolean method_24828() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean method_5624() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public class_1297 method_5854() { return vehicle; }
    public List<class_1297> method_5685() { return List.copyOf(passengers); }

    public boolean method_5804(class_1297 newVehicle) {
        if (newVehicle == null || newVehicle == this || newVehicle.vehicle == this) return false;
        method_5848();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        return true;
    }

    public void method_5848() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean method_5805() { return !removed; }
    public boolean isRemoved() { return removed; }

    /** Leaves the level: dismounts and unloads riders. */
    public void remove() {
        removed = true;
        method_5848();
        for (class_1297 passenger : method_5685()) passenger.method_5848();
        level.removeEntity(this);
    }

    /**
     * Does nothing in this stub, unlike Minecraft, whose entity tick runs the base tick.
     */
    public void tick() {
    }

    public void method_5652(class_2487 tag) {
        // Only position and tags are saved, both as compounds, unlike Minecraft, which writes Pos
        // and Tags as lists alongside motion, rotation, UUID and more.
        class_2487 pos = new class_2487();
        pos.method_10549("x", x);
        pos.method_10549("y", y);
        pos.method_10549("z", z);
        tag.method_10566("Pos", pos);
        class_2487 tagSet = new class_2487();
        for (String t : tags) tagSet.method_10556(t, true);
        tag.method_10566("Tags", tagSet);
    }

    public void method_5749(class_2487 tag) {
        class_2487 pos = tag.method_10562("Pos");
        method_5814(pos.method_10574("x"), pos.method_10574("y"), pos.method_10574("z"));
        tags.clear();
        tags.addAll(tag.method_10562("Tags").method_10541());
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s['%s'/%s, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), name, uuid, x, y, z);
    }
}
