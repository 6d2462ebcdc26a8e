package net.minecraft.client;

/** Stand-in for Minecraft's Options (Mojang names): the FOV-effect scale. */
public class Options {
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>(1.0);

    public OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }
}
