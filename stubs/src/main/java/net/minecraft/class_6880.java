// Stand-in for Minecraft's Holder (intermediary class_6880): a reference to a registered value.
package net.minecraft;

@FunctionalInterface
public interface class_6880<T> {
    T comp_349();

    static <T> class_6880<T> of(T value) {
        return new class_6880<>() {
            @Override
            public T comp_349() { return value; }

            @Override
            public String toString() { return "Direct{" + value + "}"; }
        };
    }
}
