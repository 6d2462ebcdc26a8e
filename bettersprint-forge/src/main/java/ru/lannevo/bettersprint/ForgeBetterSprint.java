package ru.lannevo.bettersprint;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

import ru.lannevo.bettersprint.client.BsConfigScreen;

/**
 * Точка входа Forge. Загрузка этого класса включает подписчиков {@link ForgeEvents} и
 * {@link ru.lannevo.bettersprint.client.ClientEvents}; кнопка конфига в списке модов открывает
 * {@link BsConfigScreen}.
 */
@Mod("bettersprint")
public class ForgeBetterSprint {

    public ForgeBetterSprint() {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new BsConfigScreen(parent)));
    }
}
