package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324): a base value and its modifiers. */
public class class_1324 {
    private final double base;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(double base) {
        this.base = base;
    }

    public void method_6200(class_2960 id) {
        modifiers.remove(id);
    }

    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        }
    }

    /** Takes the other instance's modifiers, as the server's attribute sync to the client does. */
    public void setFrom(class_1324 other) {
        modifiers.clear();
        modifiers.putAll(other.modifiers);
    }

    public double method_6194() {
        double value = base;
        for (class_1322 m : modifiers.values()) value *= 1.0 + m.value();
        return value;
    }
}
