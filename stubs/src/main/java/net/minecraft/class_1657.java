package net.minecraft;

/** Stand-in for Minecraft's PlayerEntity (intermediary class_1657): movement speed, hunger, abilities and the attack. */
public class class_1657 extends class_1297 {
    private final class_1324 movementSpeed = new class_1324(class_5134.field_23719.baseValue);
    private final class_1702 hunger = new class_1702();
    private final class_1656 abilities = new class_1656();

    public class_1657(class_1937 world) {
        super(world);
    }

    public class_1324 method_5996(class_1320 attribute) {
        return attribute == class_5134.field_23719 ? movementSpeed : null;
    }

    public class_1702 method_7344() { return hunger; }
    public class_1656 method_31549() { return abilities; }

    /**
     * Attacks the target as the game does: pushes it away along the attacker's facing, harder on
     * a sprint hit, and a sprint hit slows the attacker and ends the sprint.
     */
    public void method_7324(class_1297 target) {
        double strength = method_5624() ? 0.9 : 0.4;
        double rad = Math.toRadians(method_36454());
        target.method_5762(-Math.sin(rad) * strength, 0.1, Math.cos(rad) * strength);
        if (method_5624()) {
            class_243 v = method_18798();
            method_18800(v.field_1352 * 0.6, v.field_1351, v.field_1350 * 0.6);
            method_5728(false);
        }
    }
}
