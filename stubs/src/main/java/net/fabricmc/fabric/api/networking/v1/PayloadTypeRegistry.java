// Stand-in for Fabric API's PayloadTypeRegistry: the codec each payload type travels with.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Fabric also has configuration-phase registries, absent here.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("clientbound");
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("serverbound");

    private final String direction;
    private final Map<class_2960, class_9139<? super class_9129, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    /**
     * Returns nothing; Fabric's register returns the payload type paired with its codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(type.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.comp_2242() + " is already registered");
        }
    }

    /** Encodes with the registered codec and decodes the bytes again, as the other side would. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transmit(T payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered " + direction + " payload type " + id);
        }
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new class_9129(bytes), payload);
        T decoded = (T) codec.decode(new class_9129(bytes));
        if (bytes.isReadable()) {
            throw new IllegalStateException("Payload " + id + " was larger than expected, " + bytes.readableBytes() + " bytes extra");
        }
        return decoded;
    }
}
