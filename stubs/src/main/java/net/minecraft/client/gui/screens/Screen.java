package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Screen (Mojang names): a title, a size and the widgets added. */
public class Screen {
    public final Component title;
    public int width;
    public int height;
    public Minecraft minecraft;
    public final Font font = new Font();
    public final List<Object> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Opens the screen at the given size: the widgets are built anew. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    /** Draws the background first, as the game's screens do; the widgets are not drawn here. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.backgrounds++;
    }

    public void onClose() {
        if (minecraft != null) minecraft.setScreen(null);
    }

    protected <T> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        children.clear();
    }
}
