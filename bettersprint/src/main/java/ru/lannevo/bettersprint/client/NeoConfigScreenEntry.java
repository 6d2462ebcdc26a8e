/*
 * Client-only mod entry point that offers NeoForge's standard configuration screen as this mod's
 * config button in the mod list.
 */
package ru.lannevo.bettersprint.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Регистрация кнопки конфига в списке модов: штатный экран конфигурации NeoForge. */
@Mod(value = "bettersprint", dist = Dist.CLIENT)
public class NeoConfigScreenEntry {

    public NeoConfigScreenEntry(ModContainer container) {
        // The constructor gets the container from the loader, and ConfigurationScreen::new serves
        // as the screen factory.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
