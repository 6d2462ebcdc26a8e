package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's GuiGraphics (Mojang names): keeps the text it is asked to draw. */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    /** How many times a screen background (with its blur) was drawn on it. */
    public int backgrounds;

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawn.add(text.string());
    }
}
