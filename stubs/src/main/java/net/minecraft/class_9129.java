// Stand-in for Minecraft's RegistryFriendlyByteBuf (intermediary class_9129): the buffer play payloads use.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf source) {
        super(source);
    }
}
