package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeModifier (intermediary class_1322). */
public record class_1322(class_2960 id, double value, class_1322.class_1323 operation) {
    /** The operation; the multiply-total one multiplies the value by 1 + amount. */
    public enum class_1323 {
        field_6331
    }
}
