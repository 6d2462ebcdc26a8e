package net.minecraft;

/** Stand-in for Minecraft's EntityAttributes (intermediary class_5134): movement speed, a player's base 0.1. */
public final class class_5134 {
    public static final class_1320 field_23719 = new class_1320(0.1);

    private class_5134() {}
}
