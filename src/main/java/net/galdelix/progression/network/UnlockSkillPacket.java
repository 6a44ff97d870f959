/*
 * Handles a client's request to unlock either a skill branch level or a named ability, both sent
 * through branchId. An id with the ability prefix names an ability, anything else is looked up as
 * a branch, and the matching SkillProgressionHandler call decides whether the unlock goes through.
 */
package net.galdelix.progression.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.galdelix.progression.data.SkillBranch;
import net.galdelix.progression.handler.SkillProgressionHandler;

public record UnlockSkillPacket(String branchId, int level) implements class_8710 {
    private static final String ABILITY_PREFIX = "ability:";

    public static final class_8710.class_9154<UnlockSkillPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("galdelix", "unlock_skill"));

    public static final class_9139<class_9129, UnlockSkillPacket> CODEC = class_9139.method_56435(
            class_9135.field_48554, UnlockSkillPacket::branchId,
            class_9135.field_49675, UnlockSkillPacket::level,
            UnlockSkillPacket::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(UnlockSkillPacket p, ServerPlayNetworking.Context ctx) {
        ctx.server().execute(() -> {
            // Example: "ability:x" drops the 8-character prefix, leaving "x" for tryUnlockAbility;
            // the level field is ignored on this path, and the early return keeps the id from also
            // being tried as a branch.
            if (p.branchId().startsWith(ABILITY_PREFIX)) {
                SkillProgressionHandler.tryUnlockAbility(
                        ctx.player(), p.branchId().substring(ABILITY_PREFIX.length()));
                return;
            }
            // An id that fromId does not recognise gives null, and the request then does nothing
            // and sends no reply.
            SkillBranch branch = SkillBranch.fromId(p.branchId());
            if (branch != null) SkillProgressionHandler.tryUnlock(ctx.player(), branch, p.level());
        });
    }
}
