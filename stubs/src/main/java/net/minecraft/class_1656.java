package net.minecraft;

/** Stand-in for Minecraft's PlayerAbilities (intermediary class_1656). */
public class class_1656 {
    /** Creative mode. */
    public boolean field_7477;
    /** Flying. */
    public boolean field_7479;

    public float method_7253() {
        return 0.1f;
    }
}
