package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

/** Stand-in for Minecraft's Minecraft (Mojang names): the one client, its player, options and screen. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public final Options options = new Options();
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens the screen, sized as a 320×240 window, or closes the open one with null. */
    public void setScreen(Screen next) {
        screen = next;
        if (next != null) next.init(this, 320, 240);
    }
}
