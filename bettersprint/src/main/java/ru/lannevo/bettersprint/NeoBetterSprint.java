package ru.lannevo.bettersprint;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Точка входа NeoForge на обеих сторонах: регистрирует конфиг {@link BSConfig}, подключает
 * {@link NeoEvents} к игровой шине и чистит состояние игрока при выходе.
 */
@Mod("bettersprint")
public class NeoBetterSprint {

    public NeoBetterSprint(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, BSConfig.SPEC);
        NeoEvents.register(NeoForge.EVENT_BUS);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class,
                event -> NeoEvents.removePlayer(event.getEntity().getUUID()));
    }
}
