// Stand-in for the daot mod's stamina sync payload (server to client).
package daot.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record StaminaSyncPayload(float stamina, float maxStamina) implements class_8710 {
    public static final class_8710.class_9154<StaminaSyncPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("daot", "stamina_sync"));
    public static final class_9139<class_9129, StaminaSyncPayload> CODEC = class_9139.method_56435(
            class_9135.field_48552, StaminaSyncPayload::stamina,
            class_9135.field_48552, StaminaSyncPayload::maxStamina,
            StaminaSyncPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
