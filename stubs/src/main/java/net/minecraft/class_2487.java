// Stand-in for Minecraft's CompoundTag (intermediary class_2487): named, typed values; binary NBT-style IO for player files.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class class_2487 implements class_2520 {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    /** A primitive tag: Byte, Integer, Long, Float, Double or String; immutable. */
    public record Value(Object value) implements class_2520 {
        @Override
        public class_2520 method_10707() { return this; }

        @Override
        public String toString() {
            return switch (value) {
                case Byte b -> b + "b";
                case Long l -> l + "L";
                case Float f -> f + "f";
                case Double d -> d + "d";
                case String s -> quote(s);
                default -> String.valueOf(value);
            };
        }
    }

    private Number number(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n : 0;
    }

    public void method_10569(String key, int value) { tags.put(key, new Value(value)); }
    public int method_10550(String key) { return number(key).intValue(); }
    public void method_10556(String key, boolean value) { tags.put(key, new Value((byte) (value ? 1 : 0))); }
    public boolean method_10577(String key) { return number(key).byteValue() != 0; }
    public void method_10548(String key, float value) { tags.put(key, new Value(value)); }
    public float method_10583(String key) { return number(key).floatValue(); }
    public void method_10549(String key, double value) { tags.put(key, new Value(value)); }
    public double method_10574(String key) { return number(key).doubleValue(); }
    public void method_10582(String key, String value) { tags.put(key, new Value(value)); }

    public String method_10558(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof String s ? s : "";
    }

    public class_2520 method_10566(String key, class_2520 tag) { return tags.put(key, tag); }

    /** The stored compound itself (edits show through), or a new empty one. */
    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public boolean method_10545(String key) { return tags.containsKey(key); }
    public Set<String> method_10541() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        tags.forEach((k, v) -> copy.tags.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public class_2520 method_10707() { return method_10553(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(SIMPLE_KEY.matcher(k).matches() ? k : quote(k)).append(':').append(v));
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    // NBT's binary layout: per entry a type id, the name, the payload; a compound ends with type 0.
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : tags.entrySet()) {
            Object v = e.getValue() instanceof Value p ? p.value() : e.getValue();
            // Only these seven tag types exist in this stub, and any other value fails with an
            // IOException; Minecraft's format also has shorts, lists and byte, int and long
            // arrays.
            int type = switch (v) {
                case Byte b -> 1;
                case Integer i -> 3;
                case Long l -> 4;
                case Float f -> 5;
                case Double d -> 6;
                case String s -> 8;
                case class_2487 c -> 10;
                default -> throw new IOException("Cannot write tag " + v);
            };
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (v) {
                case Byte b -> out.writeByte(b);
                case Integer i -> out.writeInt(i);
                case Long l -> out.writeLong(l);
                case Float f -> out.writeFloat(f);
                case Double d -> out.writeDouble(d);
                case String s -> out.writeUTF(s);
                default -> ((class_2487) v).write(out);
            }
        }
        out.writeByte(0);
    }

    public static class_2487 read(DataInput in) throws IOException {
        class_2487 tag = new class_2487();
        // Reading has no limit on nesting depth or total size here, whereas Minecraft tracks both
        // while reading NBT and fails when either is exceeded.
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, switch (type) {
                case 1 -> new Value(in.readByte());
                case 3 -> new Value(in.readInt());
                case 4 -> new Value(in.readLong());
                case 5 -> new Value(in.readFloat());
                case 6 -> new Value(in.readDouble());
                case 8 -> new Value(in.readUTF());
                case 10 -> read(in);
                default -> throw new IOException("Unknown tag type " + type);
            });
        }
        return tag;
    }
}
