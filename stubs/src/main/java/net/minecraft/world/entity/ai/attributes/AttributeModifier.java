package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's AttributeModifier (Mojang names). */
public record AttributeModifier(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
    /** The operation; multiply-total multiplies the value by 1 + amount. */
    public enum Operation {
        ADD_MULTIPLIED_TOTAL
    }
}
