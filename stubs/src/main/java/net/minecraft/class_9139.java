// Stand-in for Minecraft's StreamCodec (intermediary class_9139): encodes a value into a buffer and back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    @FunctionalInterface
    interface Function3<A, C, D, R> {
        R apply(A a, C c, D d);
    }

    static <B, V> class_9139<B, V> method_56437(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) { return decoder.apply(buf); }

            @Override
            public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    /** Writes nothing; always decodes to the given instance. */
    static <B, V> class_9139<B, V> method_56431(V unit) {
        // Encoding ignores the value here, whereas the game throws when the value differs from the
        // unit.
        return method_56437((buf, value) -> { }, buf -> unit);
    }

    static <B, V, T1, T2> class_9139<B, V> method_56435(class_9139<? super B, T1> c1, Function<V, T1> g1,
            class_9139<? super B, T2> c2, Function<V, T2> g2, BiFunction<T1, T2, V> constructor) {
        return method_56437((buf, v) -> {
            c1.encode(buf, g1.apply(v));
            c2.encode(buf, g2.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf);
            return constructor.apply(a, c2.decode(buf));
        });
    }

    static <B, V, T1, T2, T3> class_9139<B, V> method_56436(class_9139<? super B, T1> c1, Function<V, T1> g1,
            class_9139<? super B, T2> c2, Function<V, T2> g2, class_9139<? super B, T3> c3, Function<V, T3> g3,
            Function3<T1, T2, T3, V> constructor) {
        return method_56437((buf, v) -> {
            c1.encode(buf, g1.apply(v));
            c2.encode(buf, g2.apply(v));
            c3.encode(buf, g3.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf);
            T2 b = c2.decode(buf);
            return constructor.apply(a, b, c3.decode(buf));
        });
    }
}
