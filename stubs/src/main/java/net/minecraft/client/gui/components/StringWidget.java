package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's StringWidget (Mojang names): a label. */
public class StringWidget {
    public final Component message;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        this.message = message;
    }
}
