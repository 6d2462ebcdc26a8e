/*
 * Entry point: loads the config, then hooks MomentumManager into the server so that every end of
 * server tick updates each online player's momentum, and each disconnect drops that player's
 * stored state.
 */
package ru.lannevo.bettersprint;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Точка входа мода: загружает конфиг и подключает {@link MomentumManager}
 * к серверному тику и к отключению игроков.
 */
public class BetterSprint implements ModInitializer {
    public static final String MOD_ID = "bettersprint";
    public static final Logger LOGGER = LogManager.getLogger("BetterSprint");

    @Override
    public void onInitialize() {
        // Loaded before the handlers are registered, so file values are in place once ticks begin.
        BetterSprintConfig.load();

        ServerTickEvents.END_SERVER_TICK.register(MomentumManager::tickServer);
        // Removes the leaving player's per-UUID entries so the manager's maps do not grow with
        // departed players.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> MomentumManager.removePlayer(handler.field_14140.method_5667()));

        LOGGER.info("Better Sprint 1.0.0 by Example_Author инициализирован");
    }
}
