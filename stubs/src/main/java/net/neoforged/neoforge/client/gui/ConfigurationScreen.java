package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's generic ConfigurationScreen: a row for each value of the mod's registered configs. */
public class ConfigurationScreen extends Screen {
    public final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId()));
        this.container = container;
        this.parent = parent;
    }

    @Override
    protected void init() {
        int y = 20;
        for (IConfigSpec spec : container.getConfigs().values()) {
            if (!(spec instanceof ModConfigSpec modSpec)) continue;
            for (var e : modSpec.getValues().entrySet()) {
                // Each value becomes a read-only text row of its dotted path and value, unlike
                // NeoForge's screen, which offers editable entries grouped into sections.
                addRenderableWidget(new StringWidget(10, y += 12, width - 20, 12,
                        Component.literal(e.getKey() + " = " + e.getValue().get()), font));
            }
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
