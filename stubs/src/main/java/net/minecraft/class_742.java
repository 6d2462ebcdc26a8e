package net.minecraft;

/** Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): the speed FOV multiplier. */
public class class_742 extends class_1657 {
    public class_742(class_1937 world) {
        super(world);
    }

    /** (speed / walk speed + 1) / 2, ×1.1 in flight, scaled toward 1 by the FOV-effect option. */
    public float method_3118() {
        float f = method_31549().field_7479 ? 1.1f : 1.0f;
        f *= ((float) method_5996(class_5134.field_23719).method_6194() / method_31549().method_7253() + 1.0f) / 2.0f;
        double scale = class_310.method_1551().field_1690.method_42454().method_41753();
        return (float) (1.0 + scale * (f - 1.0));
    }
}
