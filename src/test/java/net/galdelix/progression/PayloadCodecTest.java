/*
 * Round-trips each progression network payload through its stream codec over a Netty buffer. Each
 * check passes only if the decoded value equals the input and the decoder consumes every written
 * byte.
 */
package net.galdelix.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.galdelix.progression.network.RequestProgressionSyncPacket;
import net.galdelix.progression.network.SyncProgressionConfigPacket;
import net.galdelix.progression.network.SyncSkillDataPacket;
import net.galdelix.progression.network.SyncTitanLevelPacket;
import net.galdelix.progression.network.UnlockSkillPacket;
import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    /**
     * Encode and decode share one buffer: the write index moves on encode and the read index on
     * decode.
     */
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T value) {
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new class_9129(bytes), value);
        T decoded = codec.decode(new class_9129(bytes));
        // Leftover bytes mean the decoder read fewer bytes than the encoder wrote.
        assertFalse(bytes.isReadable(), "decoder left bytes unread");
        return decoded;
    }

    @Test
    void everyPayloadDecodesToWhatWasEncoded() {
        // Record equality compares every component, so a field swapped or dropped in the codec
        // fails here; the trailing ODM values match OdmTuning.DEFAULT.
        SyncSkillDataPacket skills = new SyncSkillDataPacket(7, 1, 2, 3, 0, 1, 2, List.of("blade_throw", "gas_burst"),
                true, false, true, 3, 6, 10, 5, 7, 10, 500, 1.0, 3.0, 0.12, 0.288, 0.432, 0.08, 0.30, 0.05, 0.10,
                250.0, 0.65, 0.94, 0.10, 0.25, 0.02, 0.75, 20, 3.5);
        assertEquals(skills, roundTrip(SyncSkillDataPacket.CODEC, skills));
        SyncTitanLevelPacket level = new SyncTitanLevelPacket(4, 12.5f);
        assertEquals(level, roundTrip(SyncTitanLevelPacket.CODEC, level));
        SyncProgressionConfigPacket config = new SyncProgressionConfigPacket(false, true, 15);
        assertEquals(config, roundTrip(SyncProgressionConfigPacket.CODEC, config));
        UnlockSkillPacket unlock = new UnlockSkillPacket("ability:gas_burst", 0);
        assertEquals(unlock, roundTrip(UnlockSkillPacket.CODEC, unlock));
        // The empty request payload must also decode to an equal value and leave no bytes behind.
        assertEquals(new RequestProgressionSyncPacket(), roundTrip(RequestProgressionSyncPacket.CODEC, new RequestProgressionSyncPacket()));
    }
}
