package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Registries (Mojang names): the block registry's name. */
public final class Registries {
    public static final ResourceLocation BLOCK = ResourceLocation.fromNamespaceAndPath("minecraft", "block");

    private Registries() {}
}
