// Stand-in for Minecraft's ByteBufCodecs (intermediary class_9135): codecs for plain values.
package net.minecraft;

/**
 * Only four codecs exist here, against the many in the game.
 */
public final class class_9135 {
    public static final class_9139<class_2540, Boolean> field_48547 = class_9139.method_56437(class_2540::method_52964, class_2540::readBoolean);
    public static final class_9139<class_2540, Integer> field_49675 = class_9139.method_56437(class_2540::method_10804, class_2540::method_10816);
    public static final class_9139<class_2540, Float> field_48552 = class_9139.method_56437(class_2540::writeFloat, class_2540::readFloat);
    public static final class_9139<class_2540, String> field_48554 = class_9139.method_56437(class_2540::method_10814, class_2540::method_19772);

    private class_9135() {
    }
}
