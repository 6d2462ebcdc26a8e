package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's Attribute (Mojang names): an attribute with its base value. */
public class Attribute {
    public final double baseValue;

    public Attribute(double baseValue) {
        this.baseValue = baseValue;
    }
}
