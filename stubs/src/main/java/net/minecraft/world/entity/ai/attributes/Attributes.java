package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's Attributes (Mojang names): movement speed, a player's base 0.1. */
public final class Attributes {
    public static final Attribute MOVEMENT_SPEED = new Attribute(0.1);

    private Attributes() {}
}
