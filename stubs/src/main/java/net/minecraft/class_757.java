package net.minecraft;

/** Stand-in for Minecraft's GameRenderer (intermediary class_757): takes the player's FOV multiplier. */
public class class_757 {
    private final class_310 client;
    public float fovMultiplier = 1.0f;

    public class_757(class_310 client) {
        this.client = client;
    }

    public void method_3199() {
        class_742 player = client.field_1724;
        fovMultiplier = player == null ? 1.0f : player.method_3118();
    }
}
