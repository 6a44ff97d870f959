// Stand-in for Minecraft's CustomData (intermediary class_9279): an immutable wrapper around a copied CompoundTag.
package net.minecraft;

import java.util.function.Consumer;

public final class class_9279 {
    public static final class_9279 EMPTY = new class_9279(new class_2487());
    private final class_2487 tag;

    private class_9279(class_2487 tag) {
        this.tag = tag;
    }

    public static class_9279 method_57456(class_2487 tag) { return new class_9279(tag.method_10553()); }

    public class_2487 method_57461() { return tag.method_10553(); }

    /** Copies the stack's data, lets the caller edit the copy, and stores it back. */
    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> updater) {
        class_9279 current = stack.method_57824(type);
        class_2487 copy = (current == null ? EMPTY : current).method_57461();
        updater.accept(copy);
        stack.method_57379(type, new class_9279(copy));
    }

    @Override
    public String toString() { return tag.toString(); }
}
