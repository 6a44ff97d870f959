// Stand-in for Minecraft's FriendlyByteBuf (intermediary class_2540): typed reads and writes over a netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class class_2540 {
    private static final int MAX_STRING = 32767;
    private final ByteBuf source;

    public class_2540(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() { return source.readableBytes(); }

    /** Seven bits per byte, low first; the high bit says another byte follows (at most five). */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** UTF-8 bytes behind a VarInt byte count. */
    public class_2540 method_10814(String value) {
        // Oversized strings throw IllegalArgumentException or IllegalStateException here, where
        // Minecraft throws netty's EncoderException on write and DecoderException on read, so
        // handlers written for those won't catch these.
        if (value.length() > MAX_STRING) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + MAX_STRING + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        int length = method_10816();
        if (length > MAX_STRING * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + MAX_STRING * 3 + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > source.readableBytes()) throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + source.readableBytes());
        String value = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > MAX_STRING) throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + MAX_STRING + ")");
        return value;
    }

    public class_2540 method_52997(int value) { source.writeByte(value); return this; }
    public byte readByte() { return source.readByte(); }
    public class_2540 method_52964(boolean value) { source.writeBoolean(value); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public class_2540 method_52940(double value) { source.writeDouble(value); return this; }
    public double readDouble() { return source.readDouble(); }
    public class_2540 writeFloat(float value) { source.writeFloat(value); return this; }
    public float readFloat() { return source.readFloat(); }
}
