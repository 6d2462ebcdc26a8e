package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font (Mojang names); nothing is drawn here. */
public class Font {
}
