// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304).
package net.minecraft;

/**
 * Only six slots; the game's enum also has a body slot.
 */
public enum class_1304 {
    field_6173("mainhand"),
    field_6171("offhand"),
    field_6169("head"),
    field_6174("chest"),
    field_6172("legs"),
    field_6166("feet");

    public final String id;

    class_1304(String id) {
        this.id = id;
    }

    public static class_1304 byId(String id) {
        for (class_1304 slot : values()) if (slot.id.equals(id)) return slot;
        throw new IllegalArgumentException("Unknown equipment slot " + id);
    }
}
