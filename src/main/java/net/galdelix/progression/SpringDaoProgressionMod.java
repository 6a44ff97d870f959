/*
 * Sets up the server side of the progression module once, at mod start-up. It registers lookup
 * services in SpringDaoServices, loads both configs, declares the packet types for each direction,
 * binds the client-to-server handlers, hooks player join and the handler events, and builds the
 * command tree. Services and configs are registered and loaded before packets, events and commands
 * are hooked up. The ProgressionService entry is taken from SkillProgressionHandler only after
 * that handler's own register call has run.
 */
package net.galdelix.progression;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.galdelix.api.service.AbilityCatalogService;
import net.galdelix.api.service.ProgressionService;
import net.galdelix.api.service.SpringDaoServices;
import net.galdelix.api.service.TitanLookupService;
import net.galdelix.progression.command.CheckStaminaCommand;
import net.galdelix.progression.command.LevelDebugCommand;
import net.galdelix.progression.command.SetTitanLevelCommand;
import net.galdelix.progression.command.SkillPointsCommand;
import net.galdelix.progression.config.ProgressionConfig;
import net.galdelix.progression.config.SkillProgressionConfig;
import net.galdelix.progression.data.JsonAbilityCatalog;
import net.galdelix.progression.data.EntityTypeTitanLookup;
import net.galdelix.progression.event.TitanLevelEvents;
import net.galdelix.progression.handler.ShifterStaminaRecoveryHandler;
import net.galdelix.progression.handler.SkillProgressionHandler;
import net.galdelix.progression.network.RequestProgressionSyncPacket;
import net.galdelix.progression.network.SyncProgressionConfigPacket;
import net.galdelix.progression.network.SyncSkillDataPacket;
import net.galdelix.progression.network.SyncTitanLevelPacket;
import net.galdelix.progression.network.UnlockSkillPacket;

public final class SpringDaoProgressionMod implements ModInitializer {
    /**
     * Identifier string for the mod, exposed publicly as a constant.
     */
    public static final String MOD_ID = "galdelix_progression";

    @Override
    public void onInitialize() {
        // The catalog comes first: player data and the skill tree screen drop or reject every
        // ability id it does not know.
        SpringDaoServices.register(AbilityCatalogService.class, new JsonAbilityCatalog());
        SpringDaoServices.register(TitanLookupService.class, new EntityTypeTitanLookup());
        // Both configs are loaded after the services are registered and before any handler or
        // command is set up.
        ProgressionConfig.load();
        SkillProgressionConfig.load();

        // Each payload type is registered for its direction together with its codec before a
        // receiver is bound or a packet is sent. Two types travel from client to server and three
        // from server to client.
        PayloadTypeRegistry.playC2S().register(UnlockSkillPacket.TYPE, UnlockSkillPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestProgressionSyncPacket.TYPE, RequestProgressionSyncPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncSkillDataPacket.TYPE, SyncSkillDataPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTitanLevelPacket.TYPE, SyncTitanLevelPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncProgressionConfigPacket.TYPE, SyncProgressionConfigPacket.CODEC);

        // Only the two client-to-server payloads get server receivers here; the three
        // server-to-client types are received in SpringDaoProgressionClient.
        ServerPlayNetworking.registerGlobalReceiver(UnlockSkillPacket.TYPE, UnlockSkillPacket::handle);
        ServerPlayNetworking.registerGlobalReceiver(RequestProgressionSyncPacket.TYPE, RequestProgressionSyncPacket::handle);

        // Every joining player is sent the server's progression config, which the client stores
        // through ProgressionConfig.applyServerSnapshot.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> SyncProgressionConfigPacket.send(handler.method_32311()));

        // The three handler groups register their event hooks here. The service registered next
        // comes from SkillProgressionHandler, so it is fetched only after
        // SkillProgressionHandler.register() has run.
        SkillProgressionHandler.register();
        ShifterStaminaRecoveryHandler.register();
        TitanLevelEvents.register();
        SpringDaoServices.register(ProgressionService.class, SkillProgressionHandler.service());

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // All four commands are attached as children of one "galdelix" literal, and the root
            // is registered only after every child is added.
            LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("galdelix");
            CheckStaminaCommand.register(root);
            LevelDebugCommand.register(root);
            SetTitanLevelCommand.register(root);
            SkillPointsCommand.register(root);
            dispatcher.register(root);
        });
    }
}
