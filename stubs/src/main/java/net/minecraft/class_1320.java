package net.minecraft;

/** Stand-in for Minecraft's EntityAttribute (intermediary class_1320): an attribute with its base value. */
public class class_1320 {
    public final double baseValue;

    public class_1320(double baseValue) {
        this.baseValue = baseValue;
    }
}
