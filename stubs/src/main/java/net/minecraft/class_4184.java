package net.minecraft;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's Camera (intermediary class_4184): the rotation quaternion set from yaw and pitch. */
public class class_4184 {
    private final Quaternionf field_21518 = new Quaternionf();

    public void method_19325(float yaw, float pitch) {
        field_21518.rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0.0f);
    }

    public Quaternionf getRotation() {
        return field_21518;
    }
}
