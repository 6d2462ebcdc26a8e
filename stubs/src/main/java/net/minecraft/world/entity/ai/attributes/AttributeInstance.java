package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's AttributeInstance (Mojang names): a base value and its modifiers. */
public class AttributeInstance {
    private final double base;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(double base) {
        this.base = base;
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        }
    }

    /** Takes the other instance's modifiers, as the server's attribute sync to the client does. */
    public void setFrom(AttributeInstance other) {
        modifiers.clear();
        modifiers.putAll(other.modifiers);
    }

    public double getValue() {
        double value = base;
        for (AttributeModifier m : modifiers.values()) value *= 1.0 + m.amount();
        return value;
    }
}
