package net.minecraft;

/** Stand-in for Minecraft's GameOptions (intermediary class_315): the FOV-effect scale. */
public class class_315 {
    private final class_7172<Double> fovEffectScale = new class_7172<>(1.0);

    public class_7172<Double> method_42454() {
        return fovEffectScale;
    }
}
