package ru.lannevo.bettersprint.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.ConfigElement;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.client.config.GuiConfig;
import net.minecraftforge.fml.client.config.IConfigElement;

import ru.lannevo.bettersprint.BSConfig;

/**
 * The in-game mod-config UI. Uses Forge's auto-generated {@link GuiConfig},
 * which renders every property of {@link BSConfig#CONFIG}.
 */
public final class BetterSprintGuiFactory implements IModGuiFactory {

    @Override
    public void initialize(Minecraft minecraftInstance) {}

    @Override
    public boolean hasConfigGui() {
        // Returning true makes the mod list offer a config button that opens createConfigGui.
        return true;
    }

    @Override
    public GuiScreen createConfigGui(GuiScreen parentScreen) {
        // GuiConfig takes a flat IConfigElement list. Flatten every category's
        // children so the whole config is reachable from this single screen.
        List<IConfigElement> elements = new ArrayList<IConfigElement>();
        // With no loaded config the screen still opens, just with an empty list.
        if (BSConfig.CONFIG != null) {
            for (String categoryName : BSConfig.CONFIG.getCategoryNames()) {
                ConfigCategory category = BSConfig.CONFIG.getCategory(categoryName);
                ConfigElement categoryElement = new ConfigElement(category);
                // Only the children are added, so category headers vanish and properties from all
                // categories share one list.
                elements.addAll(categoryElement.getChildElements());
            }
        }

        // Both restart flags are false, so edited values take effect without prompting for a world
        // or game restart.
        return new GuiConfig(
                parentScreen,
                elements,
                "bettersprint",
                false,                          // allRequireWorldRestart
                false,                          // allRequireMcRestart
                "Better Sprint — настройки");
    }

    @Override
    public Set<RuntimeOptionCategoryElement> runtimeGuiCategories() {
        // No runtime option categories are offered.
        return Collections.emptySet();
    }
}
