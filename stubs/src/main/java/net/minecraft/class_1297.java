package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's Entity (intermediary class_1297): position, velocity, ground and sprint
 * state and view angles. Members that only the host calls have plain names.
 */
public class class_1297 {
    private final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private class_243 pos = new class_243(0, 0, 0);
    private class_243 velocity = new class_243(0, 0, 0);
    private boolean onGround = true;
    private boolean sprinting;
    private float yaw;
    private float pitch;
    /** Set when the server must send the changed velocity to the client. */
    public boolean field_6037;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() { return uuid; }
    public class_1937 method_37908() { return world; }
    public class_243 method_19538() { return pos; }
    public void setPos(double x, double y, double z) { pos = new class_243(x, y, z); }
    public class_243 method_18798() { return velocity; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }

    public void method_5762(double x, double y, double z) {
        method_18800(velocity.field_1352 + x, velocity.field_1351 + y, velocity.field_1350 + z);
    }

    public boolean method_24828() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public float method_36454() { return yaw; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public float method_36455() { return pitch; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    /** A player-sized box, 0.6 wide and 1.8 high, standing on the position. */
    public class_238 method_5829() {
        return new class_238(pos.field_1352 - 0.3, pos.field_1351, pos.field_1350 - 0.3,
                pos.field_1352 + 0.3, pos.field_1351 + 1.8, pos.field_1350 + 0.3);
    }
}
